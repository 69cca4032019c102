package cn.elvetro.common.widget;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tab bar in step with the pager (the indicator follows a drag), tells the pages when
 * they come into and go out of sight, and reports the new page to the owner's listener.
 */
final class ViewBukaPageChangeListener implements ViewPager.OnPageChangeListener {
	final ViewBukaViewPager owner;

	ViewBukaPageChangeListener(ViewBukaViewPager owner) {
		this.owner = owner;
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		if (owner.mTabbar == null)
			return;
		if (offset > 0)
			owner.mTabbar.updateIndicator(position, position + 1, offset);
		else
			owner.mTabbar.moveIndicatorTo(position);
	}

	@Override
	public final void onPageSelected(int position) {
		int old = owner.mCurrentIndex;
		owner.mCurrentIndex = position;
		if (owner.mTabbar != null)
			owner.mTabbar.selectTab(position, false);
		if (old != position && old >= 0 && old < owner.mPages.size())
			((LifecycleView) owner.mPages.get(old)).onVisibilityChanged(false);
		if (position >= 0 && position < owner.mPages.size())
			((LifecycleView) owner.mPages.get(position)).onVisibilityChanged(true);
		if (owner.mListener != null)
			owner.mListener.onPageChanged(position);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE && owner.mTabbar != null && owner.mViewPager != null)
			owner.mTabbar.moveIndicatorTo(owner.mViewPager.getCurrentItem());
	}
}
