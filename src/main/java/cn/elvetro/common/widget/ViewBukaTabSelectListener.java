package cn.elvetro.common.widget;

/**
 * A tab tap moves the pager; without a pager the tab bar's indicator moves and the listener is told
 * here.
 */
final class ViewBukaTabSelectListener implements TabChangeListener {
	final ViewBukaViewPager owner;

	ViewBukaTabSelectListener(ViewBukaViewPager owner) {
		this.owner = owner;
	}

	@Override
	public final void onTabChanged(int oldIndex, int newIndex) {
		if (owner.mViewPager != null) {
			// The page change listener does the rest once the pager has moved.
			owner.mViewPager.setCurrentItem(newIndex);
			return;
		}
		owner.mCurrentIndex = newIndex;
		if (owner.mTabbar != null)
			owner.mTabbar.moveIndicatorTo(newIndex);
		if (owner.mListener != null)
			owner.mListener.onPageChanged(newIndex);
	}
}
