package cn.elvetro.manga.hd;

import android.view.MotionEvent;
import android.view.View;

/**
 * The search button beside the keyword box: shown pressed while touched, searches when let go.
 */
final class TouchButtonListener implements View.OnTouchListener {
	final ActivitySearch activity;

	TouchButtonListener(ActivitySearch activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.touchButton.setPressed(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.touchButton.setPressed(false);
			activity.search();
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			activity.touchButton.setPressed(false);
		}
		return true;
	}
}
