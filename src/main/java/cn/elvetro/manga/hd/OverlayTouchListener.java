package cn.elvetro.manga.hd;

import android.view.MotionEvent;
import android.view.View;

/**
 * The dimming view over the categories: a touch on it closes the suggestions and the keyboard.
 */
final class OverlayTouchListener implements View.OnTouchListener {
	final ActivitySearch activity;

	OverlayTouchListener(ActivitySearch activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (activity.autoCompleteView != null)
				activity.autoCompleteView.dismiss();
			activity.hideKeyboard();
		}
		return true;
	}
}
