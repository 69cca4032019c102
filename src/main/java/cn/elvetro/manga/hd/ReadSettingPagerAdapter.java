/*
 * Hands a pager the reading-settings activity's prebuilt page views, adding a view to the
 * container when its page is created and removing it when the page is destroyed, so the same view
 * objects are reused rather than inflated again.
 */
package cn.elvetro.manga.hd;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The two pages of the reading-settings screen, taken from its pageViews.
 */
final class ReadSettingPagerAdapter extends PagerAdapter {
	final ActivitySettingRead activity;

	ReadSettingPagerAdapter(ActivitySettingRead activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.pageViews.length;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// Each page's key is the view that instantiateItem returns, so a plain identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View view = activity.pageViews[position];
		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
