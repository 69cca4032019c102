/*
 * Base class for a row of tabs held in a horizontal LinearLayout inside this RelativeLayout. Each
 * tab view from createTabView gets its index as view id and this bar as click listener, so a click
 * maps straight back to selectTab. selectTab stores the new index, passes the old and new tab
 * views to the subclass hook onTabChanged, and optionally tells the TabChangeListener. Every
 * constructor calls init, so subclass overrides of init run before the subclass's own field
 * initializers and constructor body.
 */
package cn.elvetro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public abstract class ViewPagerTabbar extends RelativeLayout implements View.OnClickListener {

    private int mTabCount = 0;
	private int mCurrentIndex = 0;
	private TabChangeListener mListener;
    private LinearLayout mTabContainer;
    
	public ViewPagerTabbar(Context context) {
		super(context);
		init();
	}

	public ViewPagerTabbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ViewPagerTabbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * The default tab is an empty Button; subclasses override this to show the title.
	 */
	protected View createTabView(String title, int index) {
		Button button = new Button(getContext());
		button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		button.setGravity(Gravity.CENTER);
		
		return button;
	}
	
	protected void init() {
		mTabCount = 0;
		mCurrentIndex = 0;
		
		removeAllViews();
		
		mTabContainer = new LinearLayout(this.getContext());
		mTabContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
		
		addView(mTabContainer);
	}
	
	public final void selectTab(int index, boolean notify) {
		
		// make sure in range
		if (index < 0 || index >= mTabCount || mTabContainer == null)
			return;
		
		// Selecting the current tab again passes the same view as both from and to, and still
		// notifies the listener.
		int old = mCurrentIndex;
		mCurrentIndex = index;
		
		// Tab ids equal their indexes, so the lookup by id finds the tab at that position.
		View fromTab = mTabContainer.findViewById(old);
		View toTab = mTabContainer.findViewById(mCurrentIndex);
		
		onTabChanged(fromTab, toTab);
		
		if (notify && mListener != null) {
			mListener.onTabChanged(old, index);
		}
	}
	
	protected abstract void onTabChanged(View fromTab, View toTab);
	
	public final void setOnTabSelectListener(TabChangeListener listener) {
		mListener = listener;
	}
	
	public final void addTab(String title) {
		
		if (mTabContainer == null)
			return;
		
		// The id is the index before incrementing, e.g. the third tab added gets id 2.
		View tab = createTabView(title, mTabCount);
        tab.setClickable(true);
        tab.setId(mTabCount);
        tab.setOnClickListener(this);
        
        mTabContainer.addView(tab);
        
        mTabCount++;
	}
	
	public void reset() {
		// Clears the listener and detaches the tab container from this layout; mTabContainer and
		// mTabCount keep their values.
		mListener = null;
		removeAllViews();
	}
	
	public final void setCurrentTab(int index) {
		selectTab(index, true);
	}
	
	@Override
	public void onClick(View view) {
		selectTab(view.getId(), true);
	}
	
	public final View getTabAt(int index) {
		// Bounded by the container's child count rather than mTabCount; both grow together in
		// addTab.
		if (mTabContainer != null && index >= 0 && index < mTabContainer.getChildCount())
			return mTabContainer.getChildAt(index);
		else
			return null;
	}
	
	public final void clearTabs() {
		// Keeps the listener and the container, so tabs can be added again afterwards.
		mTabCount = 0;
		mCurrentIndex = 0;
		
		mTabContainer.removeAllViews();
	}
	
	public final int getTabCount() {
		return mTabCount;
	}
	
	public final int getCurrentTab() {
		return mCurrentIndex;
	}
}
