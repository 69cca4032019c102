/*
 * EditText that lets a BackKeyListener claim the back key before the input method handles it, so a
 * back press can be handled without first closing the keyboard.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ViewEditTextEx extends EditText {

	public ViewEditTextEx(Context context) {
		super(context);
	}

	public ViewEditTextEx(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public ViewEditTextEx(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	private BackKeyListener backHandler = null;

	public final void setBackHandler(BackKeyListener l) {
		this.backHandler = l;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With no handler, or when the handler asks to pass the key on, the default pre-IME
			// handling applies.
			if (backHandler == null) {
				return super.onKeyPreIme(keyCode, event);
			}

			if (backHandler.shouldPassBackKey()) {
				return super.onKeyPreIme(keyCode, event);
			}

			// Only the first, non-repeating down event starts tracking and is consumed; repeats
			// from a long press fall through to the default handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				getKeyDispatcherState().startTracking(event, this);
				return true;
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				getKeyDispatcherState().handleUpEvent(event);
				// onBackPressed runs only for an up event that was tracked from its down event and
				// not canceled.
				if (event.isTracking() && !event.isCanceled()) {
					backHandler.onBackPressed();
					return true;
				}
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
