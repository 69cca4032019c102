package cn.elvetro.common.widget;

import android.view.View;

/**
 * A page of a ViewBukaViewPager: the pager shows asView, tells the page when it comes into or goes
 * out of sight, and its host asks it to refresh when the screen comes back.
 */
public interface LifecycleView {
	View asView();

	void onVisibilityChanged(boolean shown);

	void refresh();
}
