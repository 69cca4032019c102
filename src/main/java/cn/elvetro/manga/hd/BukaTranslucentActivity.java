package cn.elvetro.manga.hd;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * Base of the phone screens that can be closed by swiping them to the right: once the subclass
 * has set its content, the window's content is wrapped in a SwipeBackLayout.
 */
public class BukaTranslucentActivity extends Activity {
	private SwipeBackLayout swipeBackLayout;
	private boolean swipeEnabled = true;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.swipeback, null);
		swipeBackLayout.attachToActivity(this);
		swipeBackLayout.setSwipeEnabled(swipeEnabled);
		onTranslucentEnter();
	}

	@Override
	protected void onDestroy() {
		onTranslucentExit();
		super.onDestroy();
	}

	/**
	 * Called once the screen is wrapped for swiping back, and when it goes away.
	 */
	protected void onTranslucentEnter() {
	}

	protected void onTranslucentExit() {
	}

	public final void setSwipeBackEnabled(boolean enabled) {
		swipeEnabled = enabled;
		if (swipeBackLayout != null)
			swipeBackLayout.setSwipeEnabled(enabled);
	}

	/**
	 * While the main content is hidden behind a full-screen view, swiping does not close the
	 * screen.
	 */
	public final void setMainContentVisible(boolean visible) {
		setSwipeBackEnabled(visible);
	}
}
