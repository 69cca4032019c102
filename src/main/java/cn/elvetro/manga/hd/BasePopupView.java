package cn.elvetro.manga.hd;

import android.content.Context;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Popup dialog without a title whose width a subclass computes; refresh applies it again, e.g.
 * after a configuration change.
 */
public class BasePopupView extends Dialog {

	public BasePopupView(Context context, byte unused) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
	}

	protected int computeWidth() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected void onStart() {
		super.onStart();
		refresh();
	}

	public void refresh() {
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = computeWidth();
			window.setAttributes(params);
		}
	}

	public void close() {
		dismiss();
	}
}
