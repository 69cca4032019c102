/*
 * Drives ActivitySearch2's voiceButton pressed state by hand from raw touch actions and calls the
 * activity's performSearch from the touch handler rather than a click listener.
 */
package cn.elvetro.manga.hd;

import android.view.MotionEvent;
import android.view.View;

/**
 * The button beside the search box: shown pressed while touched, searches when let go.
 */
final class VoiceTouchListener implements View.OnTouchListener {
	final ActivitySearch2 activity;

	VoiceTouchListener(ActivitySearch2 activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.voiceButton.setPressed(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.voiceButton.setPressed(false);
			// The search runs only on ACTION_UP, after the pressed look is cleared.
			activity.performSearch();
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture clears the pressed look without searching.
			activity.voiceButton.setPressed(false);
		}
		// Consuming ACTION_DOWN is what makes the later UP and CANCEL arrive here.
		return true;
	}
}
