/*
 * Tab bar drawn as a row of joined, rounded, fixed-width buttons. setTabCount must be called
 * before tabs are added, since createTabView picks each button's background from its index and
 * that count. Selection is shown through each button's selected state.
 */
package cn.elvetro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.util.DisplayUtils;

public class ViewSwitchPagerTabbar extends ViewPagerTabbar {
	
	private int mTabCount2;
	private int mTabWidth;
	
	public ViewSwitchPagerTabbar(Context context) {
		super(context);
	}
	
	public ViewSwitchPagerTabbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ViewSwitchPagerTabbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	final protected View createTabView(String title, int index) {
		
		// With no count set it returns null.
		if (mTabCount2 <= 0)
			return null;
		
		int bkg = 0;
		// Example with count 3: index 0 gets the left shape, 1 the centre and 2 the right; a count
		// of 1 gives one fully rounded button.
		if (mTabCount2 == 1) {
			bkg = R.drawable.bkg_rounded_button;
		} else if (index == 0) {
			bkg = R.drawable.bkg_rounded_button_left;
		} else if (index == mTabCount2-1) {
			bkg = R.drawable.bkg_rounded_button_right;
		} else {
			bkg = R.drawable.bkg_rounded_button_center;
		}
		
		Button button = new Button(getContext());
		button.setText(title);
		button.setTextColor(getContext().getResources().getColorStateList(R.color.textcolor_rounded_button));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		button.setPadding(0, 0, 0, 0);
		button.setLayoutParams(new LinearLayout.LayoutParams(mTabWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(bkg);
		
		return button;
	}
	
	@Override
	final protected void init() {
		// Set here because init runs from the superclass constructor, before this class's
		// constructor body; the field has no initializer, so the value stays.
		mTabWidth = DisplayUtils.dipToPx(94, this.getContext());
		
		super.init();
	}
	
	public final void setTabCount(int count) {
		mTabCount2 = count;
	}
	
	@Override
	final protected void onTabChanged(View fromTab, View toTab) {
		
		if (fromTab != null)
			fromTab.setSelected(false);
		
		if (toTab != null)
			toTab.setSelected(true);
	}
	
	public final void setNarrowTabWidth() {
		// Only buttons created after this call use the narrower 70 dp width.
		mTabWidth = DisplayUtils.dipToPx(70, getContext());
	}
}
