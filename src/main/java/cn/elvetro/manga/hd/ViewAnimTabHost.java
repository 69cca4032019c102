/*
 * A TabHost whose tabs are plain Buttons in a LinearLayout, switched with slide animations.
 * setContentLayout picks the button container; each addTabWithLabel call then registers a tab
 * tagged tab_<index> with intent content, plus a matching button whose view id is that index.
 * selectTab and switchTab restyle the old and new buttons, record currentTab and show the new tab,
 * sliding the views in the direction of the index change.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;

public class ViewAnimTabHost extends TabHost {

	private LinearLayout tabButtonLayout;

	/**
	 * tabCount is also the index and view id that the next added button receives; currentTab is
	 * the selected index and starts at 0.
	 */
	public int tabCount = 0;
	public int currentTab = 0;
	/**
	 * Overwritten from color resources by loadAnimations, which both constructors call.
	 */
	private int selectedTextColor = 0xffDD3D1F;
	private int normalTextColor = 0xff333333;

	private TabSwitchListener tabListener = null;

	private Animation inFromRightAnim;
	private Animation outToLeftAnim;
	private Animation inFromLeftAnim;
	private Animation outToRightAnim;

	/**
	 * Example: index 2 gives "tab_2"; addTabWithLabel and switchTab both build tags with this, so
	 * the two stay in step.
	 */
	private static String tabTag(int tabId) {
		return String.format("%s_%d", "tab", tabId);
	}

	public ViewAnimTabHost(Context context) {
		super(context);
		loadAnimations(context);
	}

	public ViewAnimTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAnimations(context);
	}

	@Override
	public void addTab(TabSpec tabSpec) {
		super.addTab(tabSpec);
	}

	@Override
	public void setCurrentTabByTag(String tabTag) {
		super.setCurrentTabByTag(tabTag);
	}

	private void loadAnimations(Context context) {
		Resources resources = getResources();
		selectedTextColor = resources.getColor(R.color.tab_select);
		normalTextColor = resources.getColor(R.color.tab_text);
		inFromRightAnim = AnimationUtils.loadAnimation(context,
				R.anim.push_left_in);
		outToLeftAnim = AnimationUtils.loadAnimation(context,
				R.anim.push_left_out);
		inFromLeftAnim = AnimationUtils.loadAnimation(context,
				R.anim.push_right_in);
		outToRightAnim = AnimationUtils.loadAnimation(context,
				R.anim.push_right_out);
	}

	private void updateTabStyle(int tabId, boolean isSelected) {
		Button tabWidget = (Button) findViewById(tabId);
		int bgId;
		// The last tab uses the tab_bt_3 drawables; because addTabWithLabel restyles every tab
		// after each addition, the previous last tab returns to the ordinary drawables.
		if (tabId == tabCount - 1) {
			bgId = (isSelected ? R.drawable.tab_bt_3_pressed
					: R.drawable.tab_bt_3_normal);
		} else {
			bgId = (isSelected ? R.drawable.tab_bt_pressed
					: R.drawable.tab_bt_normal);
		}
		tabWidget.setBackgroundResource(bgId);
		tabWidget.setTextColor(isSelected ? selectedTextColor : normalTextColor);
	}

	public final void setContentLayout(int containerLayoutId,
			int tabButtonLayoutId) {
		// Must run before addTabWithLabel, which adds buttons to tabButtonLayout. When no
		// container id is given, or the container lacks the button layout id, buttons go straight
		// into tabcontent and nothing inflated is added; otherwise the inflated container fills
		// tabcontent.
		LinearLayout tabHostContent = (LinearLayout) findViewById(R.id.tabcontent);
		View contentView = null;
		if (containerLayoutId > 0) {
			contentView = LayoutInflater.from(getContext()).inflate(
					containerLayoutId, null);
		}

		if (tabButtonLayoutId > 0 && contentView != null) {
			tabButtonLayout = (LinearLayout) contentView
					.findViewById(tabButtonLayoutId);
		}

		if (tabButtonLayout == null) {
			tabButtonLayout = tabHostContent;
		} else {
			tabHostContent.addView(contentView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
	}

	public final void switchTab(int unSelectTabId, int tabId, boolean anim) {
		updateTabStyle(unSelectTabId, false);
		updateTabStyle(tabId, true);
		currentTab = tabId;
		if (anim == true) {
			// getCurrentView() before and after setCurrentTabByTag returns the outgoing and
			// incoming views, so a move to a higher index slides the old view out left and the new
			// one in from the right, and a move to a lower index does the reverse.
			if (unSelectTabId < tabId) {
				getCurrentView().startAnimation(outToLeftAnim);
				setCurrentTabByTag(tabTag(tabId));
				getCurrentView().startAnimation(inFromRightAnim);
			} else {
				getCurrentView().startAnimation(outToRightAnim);
				setCurrentTabByTag(tabTag(tabId));
				getCurrentView().startAnimation(inFromLeftAnim);
			}
		} else {
			setCurrentTabByTag(tabTag(tabId));
		}

		if (tabListener != null) {
			getCurrentView();
		}
	}

	/**
	 * 设置Tab选择
	 * 
	 * @param tab
	 *            选中Tab的索引，从0开始
	 */
	public final void selectTab(int tab, boolean anim) {
		// Returns early when the tab is already selected, so no restyle or animation runs.
		if (currentTab == tab) {
			return;
		}
		switchTab(currentTab, tab, anim);
	}

	public final void addTabWithLabel(String label, Intent content) {
		TabSpec spec = newTabSpec(tabTag(tabCount));
		// The spec's indicator stays empty; the Button below shows the label and takes touches
		// through TabButtonTouchListener.
		spec.setIndicator("");
		spec.setContent(content);
		addTab(spec);

		Button button = new Button(getContext());
		button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1));
		button.setGravity(Gravity.CENTER);
		button.setTextColor(normalTextColor);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		button.setOnTouchListener(new TabButtonTouchListener(this));
		button.setText(label);
		// The id equals the tab index, so updateTabStyle can find this button with findViewById.
		button.setId(tabCount);
		tabButtonLayout.addView(button);

		tabCount++;
		// Restyles every tab, not just the new one, so the selected and last-tab looks stay
		// correct as the count grows.
		for (int tabId = 0; tabId < tabCount; tabId++) {
			boolean isSelected = (currentTab == tabId);
			updateTabStyle(tabId, isSelected);
		}
	}
}
