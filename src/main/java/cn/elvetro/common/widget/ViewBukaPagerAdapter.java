/*
 * Lets a ViewPager show the owner's mPages. The page count follows the list size, and each page's
 * own view is both added to the container and returned as the key the pager later hands back for
 * removal.
 */
package cn.elvetro.common.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the owner's pages, one LifecycleView per position.
 */
final class ViewBukaPagerAdapter extends PagerAdapter {
	final ViewBukaViewPager owner;

	ViewBukaPagerAdapter(ViewBukaViewPager owner) {
		this.owner = owner;
	}

	@Override
	public final int getCount() {
		return owner.mPages.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// A page has only one view, so it can be added again only after destroyItem has taken it
		// out of the container.
		View view = ((LifecycleView) owner.mPages.get(position)).asView();
		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
