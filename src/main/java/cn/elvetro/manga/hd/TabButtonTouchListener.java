package cn.elvetro.manga.hd;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on a tab button of a ViewAnimTabHost switches to its tab (the button's id is the tab
 * index), sliding the pages. The button still handles the touch as usual.
 */
final class TabButtonTouchListener implements View.OnTouchListener {
	final ViewAnimTabHost tabHost;

	TabButtonTouchListener(ViewAnimTabHost tabHost) {
		this.tabHost = tabHost;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			tabHost.selectTab(v.getId(), true);
		return false;
	}
}
