package cn.elvetro.common.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * The close view: lifting the finger on it empties the field and closes the search.
 */
final class SearchTouchListener implements View.OnTouchListener {
	final ViewSearchBox box;

	SearchTouchListener(ViewSearchBox box) {
		this.box = box;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			box.clear();
		return true;
	}
}
