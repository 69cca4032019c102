/*
 * Container that pairs a ViewPager with a ViewBukaPagerTabbar found among its children and keeps a
 * list of LifecycleView pages in tab order. init must run after the children exist, since it looks
 * both up by id and hands this view to the adapter and listeners it installs. addPage then adds a
 * tab and a page together, and release detaches both.
 */
package cn.elvetro.common.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import cn.elvetro.manga.hd.R;

public class ViewBukaViewPager extends RelativeLayout {

	ViewPager mViewPager;
	ViewBukaPagerTabbar mTabbar;
	
	int mCurrentIndex = 0;
	ArrayList mPages = new ArrayList();
	
	ViewBukaSelectListener mListener;
	
	public ViewBukaViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ViewBukaViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewBukaViewPager(Context context) {
		super(context);
	}
	
	public final void init() {
		// Assumes the R.id.tabs child exists and is a ViewBukaPagerTabbar; the view pager may be
		// absent.
		mTabbar = ((ViewBukaPagerTabbar)findViewById(R.id.tabs));
		mTabbar.setOnTabSelectListener(new ViewBukaTabSelectListener(this));
		
		mViewPager = (ViewPager)findViewById(R.id.viewPager);
		if (mViewPager != null) {
			mViewPager.setAdapter(new ViewBukaPagerAdapter(this));
			mViewPager.setOnPageChangeListener(new ViewBukaPageChangeListener(this));
		}
	}
	
	public final void setCurrentItem(int index, boolean smoothScroll) {
		if (mViewPager != null)
			mViewPager.setCurrentItem(index, smoothScroll);
		
		if (mTabbar != null) {
			mTabbar.setCurrentTab(index);
			// The indicator is snapped rather than animated, even when smoothScroll is true.
			mTabbar.moveIndicatorTo(index);
		}
	}
	
	public final void setListener(ViewBukaSelectListener listener) {
		mListener = listener;
	}
	
	public final void addPage(String text, LifecycleView page) {
		
		if (mViewPager == null || mTabbar == null)
			return;
		
		mTabbar.addTab(text);
		// Selecting the first tab as soon as it exists also notifies the tab listener installed in
		// init.
		if (mTabbar.getTabCount() == 1) {
			mTabbar.setCurrentTab(0);
		}
		
		// mPages order must match tab order, because getCurrentPage indexes it by the pager's
		// current item.
		mPages.add(page);
	}
	
	/**
	 * Afterwards addPage, setCurrentItem and notifyDataChanged do nothing, getCurrentIndex returns
	 * 0 and getCurrentPage returns null.
	 */
	public final void release() {
		if (mTabbar != null) mTabbar.reset();
		mTabbar = null;
		
		if (mViewPager != null) mViewPager.setAdapter(null);
		mViewPager = null;
	}
	
	public final ViewBukaPagerTabbar getTabbar() {
		return mTabbar;
	}
	
	public final ViewPager getViewPager() {
		return mViewPager;
	}

	public final int getCurrentIndex() {
		return mViewPager != null ? mViewPager.getCurrentItem() : 0;
	}
	
	public final LifecycleView getCurrentPage() {
		// Throws IndexOutOfBoundsException if no page was added.
		return mViewPager != null ? (LifecycleView) mPages.get(mViewPager.getCurrentItem()) : null;
	}
	
	public final void notifyDataChanged() {
		if (mViewPager == null)
			return;
		PagerAdapter adapter = mViewPager.getAdapter();
		if (adapter != null) adapter.notifyDataSetChanged();
	}
}
