/*
 * A ViewBukaViewPager whose tab bar can be hidden and shown again. hideTabbar and showTabbar both
 * go through setTabbarVisible, which switches every tab between VISIBLE and INVISIBLE and hides or
 * shows the indicator.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.elvetro.common.widget.ViewBukaPagerTabbar;
import cn.elvetro.common.widget.ViewBukaViewPager;

public class HDViewBukaDetailViewPager extends ViewBukaViewPager {

	public HDViewBukaDetailViewPager(Context context) {
		super(context);
	}

	public HDViewBukaDetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HDViewBukaDetailViewPager(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void setTabbarVisible(boolean visible) {
		ViewBukaPagerTabbar tabbar=getTabbar();
		
		final int count=tabbar.getTabCount();
		
		for(int i=0;i<count;i++) {
			View tab=tabbar.getTabAt(i);
			// INVISIBLE rather than GONE keeps each tab's space, so hiding the tabs does not shift
			// the layout.
			tab.setVisibility(visible? VISIBLE : INVISIBLE);
		}
		
		if(visible) {
			tabbar.showIndicator();
		} else {
			tabbar.hideIndicator();
		}
	}
	
	public final void hideTabbar() {
		setTabbarVisible(false);
	}
	
	public final void showTabbar() {
		setTabbarVisible(true);
	}
}
