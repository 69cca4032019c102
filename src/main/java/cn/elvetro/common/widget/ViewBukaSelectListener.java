package cn.elvetro.common.widget;

/**
 * Told by a ViewBukaViewPager which page (tab index) is now shown.
 */
public interface ViewBukaSelectListener {
	void onPageChanged(int page);
}
