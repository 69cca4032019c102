package cn.elvetro.common.widget;

/**
 * Told by a ViewPagerTabbar when the selected tab changes; both are tab indexes.
 */
public interface TabChangeListener {
	void onTabChanged(int oldIndex, int newIndex);
}
