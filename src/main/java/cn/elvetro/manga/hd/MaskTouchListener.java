package cn.elvetro.manga.hd;

import android.view.MotionEvent;
import android.view.View;

/**
 * The mask over the search page: a touch on it closes the suggestions and the keyboard.
 */
final class MaskTouchListener implements View.OnTouchListener {
	final ActivitySearch2 activity;

	MaskTouchListener(ActivitySearch2 activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (activity.searchAutoComplete != null)
				activity.searchAutoComplete.dismiss();
			activity.hideKeyboard();
		}
		return true;
	}
}
