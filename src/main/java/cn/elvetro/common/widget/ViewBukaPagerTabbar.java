/*
 * Tab bar whose tabs are inflated from a layout with a title text, plus a 5 dp coloured bar along
 * the bottom that marks the current tab. The bar is placed purely through its leftMargin and
 * width. moveIndicatorTo snaps it under one tab, updateIndicator blends it between two tabs by a
 * fraction, and onLayout places it the first time tabs have real sizes. Selection recolours
 * titles: the current one orange, the previous one dark grey.
 */
package cn.elvetro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.util.DisplayUtils;

public class ViewBukaPagerTabbar extends ViewPagerTabbar {

	private View mIndicator;
	
	public ViewBukaPagerTabbar(Context context) {
		super(context);
	}
	
	public ViewBukaPagerTabbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ViewBukaPagerTabbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	final protected View createTabView(String title, int index) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.tabbar_item, null);
		
		TextView tv = (TextView)v.findViewById(R.id.title);
		tv.setText(title);
		
		return v;
	}
	
	@Override
	final protected void init() {
		super.init();
		
		View v = new View(getContext());
		
		// Width starts at 0; onLayout treats that zero width as the sign that the bar has not been
		// placed yet.
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(0, DisplayUtils.dipToPx(5, this.getContext()));
		rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		
		v.setLayoutParams(rp);
		v.setBackgroundColor(this.getContext().getResources().getColor(R.color.tab_indicator));
		
		mIndicator = v;
		addView(mIndicator);
	}
	
	public final void moveIndicatorTo(int index) {
		
		if (mIndicator == null) return;
		
		if (index < 0 || index >= this.getTabCount())
			return;
		
		View toTab = getTabAt(index);
		if (toTab == null) return;
		
		int toRight = toTab.getLeft();
		int toWidth = toTab.getWidth();
		
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) mIndicator.getLayoutParams();
		// The tab's left edge within the tab container is used as the margin from this layout's
		// left.
		rp.leftMargin = toRight;
		rp.width = toWidth;
		mIndicator.setLayoutParams(rp);
	}
	
	final protected void updateIndicator(int fromIndex, int toIndex, float percent) {
		View fromTab = getTabAt(fromIndex);
		View toTab = getTabAt(toIndex);
		
		if (fromTab == null || toTab == null || mIndicator == null)
			return;
		
    	int fromWidth = fromTab.getWidth();
    	int toWidth = toTab.getWidth();
    	
    	int fromLeft = fromTab.getLeft();
    	int toleft = toTab.getLeft();
    	
    	RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) mIndicator.getLayoutParams();
    	// Linear blend from the source tab to the target. Example: fromLeft 0, width 100, toLeft
    	// 100 and width 120 at percent 0.5 give leftMargin 50 and width 110.
    	rp.leftMargin = (int)(fromLeft+(toleft*percent-fromLeft*percent));
    	rp.width = (int)(fromWidth+(toWidth*percent-fromWidth*percent));
    	mIndicator.setLayoutParams(rp);
	}
	
	@Override
	final protected void onTabChanged(View fromTab, View toTab) {
		
		// fromTab is recoloured first, so when both are the same view, as when index 0 is selected
		// the first time, it ends orange.
		TextView tv = ((TextView)fromTab.findViewById(R.id.title));
		tv.setTextColor(getContext().getResources().getColor(R.color.darkgrey));
		
		tv = ((TextView)toTab.findViewById(R.id.title));
		tv.setTextColor(getContext().getResources().getColor(R.color.orange));
	}
	
	public final void setBadgeVisible(boolean visible) {
		// Only the fourth tab (index 3) is checked for a hotIcon child; with fewer tabs nothing
		// happens.
		View hotView = getTabAt(3);
		if (hotView != null && (hotView = hotView.findViewById(R.id.hotIcon)) != null) {
			hotView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public final void reset() {
		super.reset();
	}
	
	public final void hideIndicator() {
		if (mIndicator != null) mIndicator.setVisibility(View.INVISIBLE);
	}
	
	public final void showIndicator() {
		if (mIndicator != null) mIndicator.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// Tab widths are known only after layout, so the first layout with tabs puts the bar under
		// the current tab. Later layouts leave it alone once its width is non-zero.
		if (mIndicator != null && mIndicator.getWidth() == 0 && getTabCount() > 0) {
			moveIndicatorTo(getCurrentTab());
		}
	}
}
