/*
 * Shows a two-page reading settings screen in a ViewPager. Page 0 picks a read mode from one of
 * two groups: a single-page group of four choices or a recommended group of three. Page 1 holds
 * seven on/off options. The intent extras "readmode" and "recomreadmode" seed a ReadModeState.
 * Each click then writes the choice to AppPreferences, updates that state, calls setResultMode so
 * the caller receives result code 100 with an optional "newreadmode" extra, and calls
 * refreshModeViews to redraw the checkboxes and tab colours. The page radio group and the pager
 * are kept in step through onCheckedChanged and onPageSelected.
 */
package cn.elvetro.manga.hd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.elvetro.manga.logic.LanguageHelper;
import cn.elvetro.manga.logic.OrientationHelper;
import cn.elvetro.manga.logic.AppPreferences;

public class ActivitySettingRead extends BukaTranslucentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
	private int readMode = 0;
	/**
	 * Becomes true once a concrete mode has been reported, so a later setResultMode(-1) cannot
	 * replace that result with an empty one.
	 */
	private boolean resultSet = false;

	private ViewPager viewPager;
	private RadioGroup pageRadioGroup;

	View[] pageViews = new View[2];
	private ReadSettingPagerAdapter pagerAdapter;
	private LinearLayout singlePageLayout;
	private LinearLayout doublePageLayout;
	private TextView modeTabA;
	private TextView modeTabB;
	private ReadModeState readModeState;
	
	private static final int UNSELECTED_TEXT_COLOR = Color.rgb(0x7f, 0x7f, 0x7f);
	private static final int SELECTED_BG_COLOR = Color.rgb(0xd7, 0x5f, 0x21);
	private static final int UNSELECTED_BG_COLOR = Color.rgb(0x2d, 0x2d, 0x2d);
	
	/**
	 * Maps a read mode to its 1-based checkbox position in the single-page group: 1 gives 2, 7
	 * gives 3, 8 gives 4, and every other value, including 2 and 4, gives 1. The positions match
	 * onClick, where position 2 reports mode 1, position 3 reports 7, position 4 reports 8 and
	 * position 1 reports 2.
	 */
	private static int readModeToIndex(int readMode){
		int index = 1;
		switch(readMode){
		case 1:
			index = 2;
			break;
		case 7:
			index = 3;
			break;
		case 8:
			index = 4;
			break;
		}
		return index;
	}
	
	/**
	 * Maps a recommended mode to its checkbox position: 6 gives 2, 5 gives 3, and any other value
	 * gives 1, matching the results that onClick reports for the three recommended buttons (3, 6
	 * and 5).
	 */
	private static int recomModeToIndex(int recomMode){
		int index = 1;
		if(recomMode == 6){
			index = 2;
		}else if(recomMode == 5){
			index = 3;
		}
		return index;
	}
	
	/**
	 * The id must name a CheckBox inside the given layout, otherwise the cast or the setChecked
	 * call throws.
	 */
	private static void setCheckedById(boolean checked, int resId, View layout)
	{
		CheckBox checkbox = (CheckBox) layout.findViewById(resId);
		checkbox.setChecked(checked);
	}
	
	/**
	 * Shows only the active group and checks exactly the box whose position equals that group's
	 * stored index. Tab A is highlighted for the single-page group and tab B for the recommended
	 * group. It dereferences readModeState, which onCreate creates only when the intent carries a
	 * nonzero readmode.
	 */
	private void refreshModeViews()
	{
		if (readModeState.recomMode) {
			
			singlePageLayout.setVisibility(View.GONE);
			doublePageLayout.setVisibility(View.VISIBLE);
			
			int index = readModeState.recomIndex;
			setCheckedById(index==1, R.id.cb_setting_recommode, doublePageLayout);
			setCheckedById(index==2, R.id.cb_setting_recommode_fixed, doublePageLayout); 
			setCheckedById(index==3, R.id.cb_setting_recommode_flow, doublePageLayout);
		} 
		else {
			
			singlePageLayout.setVisibility(View.VISIBLE);
			doublePageLayout.setVisibility(View.GONE);
			
			int index = readModeState.singleIndex;
			setCheckedById(index==1, R.id.cb_setting_mode_auto, singlePageLayout);
			setCheckedById(index==2, R.id.cb_setting_mode_on_page, singlePageLayout); 
			setCheckedById(index==3, R.id.cb_setting_mode_turn_page_lr, singlePageLayout);
			setCheckedById(index==4, R.id.cb_setting_mode_turn_page, singlePageLayout);
		}
		
		if (!readModeState.recomMode) {
			
			this.modeTabA.setTextColor(Color.WHITE);
			this.modeTabA.setBackgroundColor(SELECTED_BG_COLOR);
			this.modeTabB.setTextColor(UNSELECTED_TEXT_COLOR);
			this.modeTabB.setBackgroundColor(UNSELECTED_BG_COLOR);
			
		} else {
			
			this.modeTabB.setTextColor(Color.WHITE);
			this.modeTabB.setBackgroundColor(SELECTED_BG_COLOR);
			this.modeTabA.setTextColor(UNSELECTED_TEXT_COLOR);
			this.modeTabA.setBackgroundColor(UNSELECTED_BG_COLOR);
		}
	}

	/**
	 * A non-negative value is recorded and returned as result 100 with "newreadmode". A negative
	 * value only makes sure some result 100 is set, and only if no mode was chosen yet. Example:
	 * tapping the turn-page button (8) and then the RTL option still returns 8.
	 */
	private void setResultMode(int newReadMode)
	{
		
		if (newReadMode >= 0) { 
			this.resultSet = true;
			this.readMode = newReadMode;
			
			Intent i = new Intent();
			i.putExtra("newreadmode", this.readMode);
			setResult(100, i);
		} else {
			if (!this.resultSet) setResult(100);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting_read);

		this.pageRadioGroup = (RadioGroup)findViewById(R.id.group_setting_page);
		this.viewPager = (ViewPager)findViewById(R.id.vPager);
		this.pagerAdapter = new ReadSettingPagerAdapter(this);

		View[] views = this.pageViews;

		Intent i = getIntent();
		int mode = i.getIntExtra("readmode", 0);
		if( mode!=0 ){
			this.readMode = mode;
			int recomReadMode = i.getIntExtra("recomreadmode", 0);
			readModeState = new ReadModeState(this);
			readModeState.readMode = mode;
			
			boolean autoMode = false;
			// Modes 1, 2, 4, 7 and 8 belong to the single-page group; any other nonzero mode, for
			// example 3, 5 or 6, opens the recommended group.
			if(mode == 1 ||
					mode == 2 ||
						mode == 4 ||
							mode == 7 ||
								mode == 8){
				autoMode = true;
			}
			
			int idx = 1;
			if(autoMode){
				readModeState.recomMode = false;
				idx = readModeToIndex(mode);
				// The stored vertical index is used directly as a checkbox position. A stored 0
				// falls back to a mode chosen by OrientationHelper and converted with
				// recomModeToIndex.
				int selectRecomIndex = AppPreferences.getVertReadMode(this);
				if(selectRecomIndex == 0){
					selectRecomIndex = recomModeToIndex(OrientationHelper.pickPortraitMode(this, recomReadMode));
				}
				readModeState.recomIndex = selectRecomIndex;
				readModeState.singleIndex = idx;
			}else{
				//recommend mode
				readModeState.recomMode = true;
				// Example: mode 6 gives recomIndex 2. The single-page index comes from the stored
				// horizontal index, and a 0 falls back in the same way through readModeToIndex.
				idx = recomModeToIndex(mode);
				int selectReadIndex = AppPreferences.getHorzReadMode(this);
				if(selectReadIndex == 0){
					selectReadIndex = readModeToIndex(OrientationHelper.pickLandscapeMode(this, recomReadMode));
				}
				readModeState.recomIndex = idx;
				readModeState.singleIndex = selectReadIndex;
			}
		}

		ViewGroup mainView = (ViewGroup) View.inflate(this, R.layout.setting_read_main_mode, null);
		this.modeTabA = (TextView) mainView.findViewById(R.id.txt_setting_modeA);
		this.modeTabB = (TextView) mainView.findViewById(R.id.txt_setting_modeB);
		LinearLayout modeContainer = (LinearLayout) mainView.findViewById(R.id.layout_setting_switchmode);

		this.singlePageLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.setting_read_main_single, null);

		// the language setting decides which read mode buttons are offered
		if(LanguageHelper.isCjkUser()){
			singlePageLayout.findViewById(R.id.btn_setting_mode_on_page).setVisibility(View.GONE);
		}else{
			singlePageLayout.findViewById(R.id.btn_setting_mode_turn_page_lr).setVisibility(View.GONE);
			singlePageLayout.findViewById(R.id.btn_setting_mode_turn_page).setVisibility(View.GONE);
		}
		
		for (int settingId: new int[]{
			R.id.btn_setting_mode_auto, 
			R.id.btn_setting_mode_on_page, 
			R.id.btn_setting_mode_turn_page_lr, 
			R.id.btn_setting_mode_turn_page})
		{
			singlePageLayout.findViewById(settingId).setOnClickListener(this);
		}

		this.doublePageLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.setting_read_main_double, null);
		for (int settingId: new int[]{
			R.id.btn_setting_recommode_flow, 
			R.id.btn_setting_recommode, 
			R.id.btn_setting_recommode_fixed})	{

			this.doublePageLayout.findViewById(settingId).setOnClickListener(this);
		}

		modeContainer.addView(this.singlePageLayout);
		modeContainer.addView(this.doublePageLayout);
		this.modeTabA.setOnClickListener(this);
		this.modeTabB.setOnClickListener(this);

		// Must come after both layouts and both tabs are assigned, since refreshModeViews uses all
		// four.
		refreshModeViews();
		// views is the same array as pageViews, so both pages are filled in before the adapter is
		// attached at the end of onCreate.
		views[0] = mainView;

		View settingView = View.inflate(this, R.layout.setting_read_main_setting, null);
		this.cbOption1 = ((CheckBox) settingView.findViewById(R.id.cb_option1));
		this.cbOption2 = ((CheckBox) settingView.findViewById(R.id.cb_option2));
		this.cbOption3 = ((CheckBox) settingView.findViewById(R.id.cb_option3));
		this.cbOption4 = ((CheckBox) settingView.findViewById(R.id.cb_option4));
		this.cbOption5 = ((CheckBox) settingView.findViewById(R.id.cb_option5));
		this.cbOption6 = ((CheckBox) settingView.findViewById(R.id.cb_option6));
		this.cbOption7 = ((CheckBox) settingView.findViewById(R.id.cb_option7));

		// The checkboxes start from the stored flags. onClick flips the checkbox and the stored
		// flag together, which keeps them equal only if they start equal.
		this.cbOption1.setChecked(AppPreferences.isDtToEnlarge(this));
		this.cbOption2.setChecked(AppPreferences.isReverseLandscape(this));
		this.cbOption3.setChecked(AppPreferences.isVolumeKey(this));
		this.cbOption4.setChecked(AppPreferences.isClipInfo(this));
		this.cbOption5.setChecked(AppPreferences.isUseImmersiveMode(this));
		this.cbOption6.setChecked(AppPreferences.isVertReadingRtl(this));
		this.cbOption7.setChecked(AppPreferences.isOptimizeDisplay(this));

		settingView.findViewById(R.id.layout_button1).setOnClickListener(this);
		settingView.findViewById(R.id.layout_button2).setOnClickListener(this);
		settingView.findViewById(R.id.layout_button3).setOnClickListener(this);
		settingView.findViewById(R.id.layout_button4).setOnClickListener(this);
		settingView.findViewById(R.id.layout_button5).setOnClickListener(this);
		settingView.findViewById(R.id.layout_button6).setOnClickListener(this);
		settingView.findViewById(R.id.layout_button7).setOnClickListener(this);

		views[1] = settingView;

		this.viewPager.setAdapter(this.pagerAdapter);
		this.pageRadioGroup.setOnCheckedChangeListener(this);
		this.viewPager.setOnPageChangeListener(this);
		
		// Swipe-back is turned off for CJK users.
		if(LanguageHelper.isCjkUser()){
			setSwipeBackEnabled(false);
		}
	}

	private CheckBox cbOption1;
	private CheckBox cbOption2;
	private CheckBox cbOption3;
	private CheckBox cbOption4;
	private CheckBox cbOption5;
	private CheckBox cbOption6;
	private CheckBox cbOption7;
	
	@Override
	public void onClick(View v){
		switch (v.getId()){
		case R.id.layout_button1:
			// Each option row flips its checkbox and toggles the matching stored flag.
			this.cbOption1.setChecked(this.cbOption1.isChecked() ? false : true);
			AppPreferences.toggleDtToEnlarge(this);
			break;
		case R.id.layout_button2:
			this.cbOption2.setChecked(this.cbOption2.isChecked() ? false : true);
			AppPreferences.toggleReverseLandscape(this);
			break;
		case R.id.layout_button3:
			this.cbOption3.setChecked(this.cbOption3.isChecked() ? false : true);
			AppPreferences.toggleVolumeKey(this);
			break;
		case R.id.layout_button4:
			this.cbOption4.setChecked(this.cbOption4.isChecked() ? false : true);
			AppPreferences.toggleClipInfo(this);
			break;
		case R.id.layout_button5:
			this.cbOption5.setChecked(this.cbOption5.isChecked() ? false : true);
			AppPreferences.toggleUseImmersiveMode(this);
			break;
		case R.id.layout_button6:
			this.cbOption6.setChecked(this.cbOption6.isChecked() ? false : true);
			AppPreferences.toggleVertReadingRtl(this);
			// The RTL option also calls setResultMode(-1), so the caller receives a result even
			// though no read mode was picked.
			setResultMode(-1);
			break;
		case R.id.layout_button7:
			this.cbOption7.setChecked(this.cbOption7.isChecked() ? false : true);
			AppPreferences.toggleOptimizeDisplay(this);
			break;
		// Every single-page button sets the default read mode to "3", stores its horizontal index,
		// updates singleIndex to the same value and reports the matching read mode. The four
		// index-to-mode pairs are 1 to 2, 2 to 1, 4 to 8 and 3 to 7.
		case R.id.btn_setting_mode_auto:
			AppPreferences.setDefReadMode(this,"3");
			AppPreferences.setHorzReadMode(this, 1);
			readModeState.singleIndex = 1;
			setResultMode(2);
			refreshModeViews();
			break;
		case R.id.btn_setting_mode_on_page:
			AppPreferences.setDefReadMode(this,"3");
			AppPreferences.setHorzReadMode(this, 2);
			readModeState.singleIndex = 2;
			setResultMode(1);
			refreshModeViews();
			break;
		case R.id.btn_setting_mode_turn_page:
			AppPreferences.setDefReadMode(this,"3");
			AppPreferences.setHorzReadMode(this, 4);
			readModeState.singleIndex = 4;
			setResultMode(8);
			refreshModeViews();
			break;
		case R.id.btn_setting_mode_turn_page_lr:
			AppPreferences.setDefReadMode(this,"3");
			AppPreferences.setHorzReadMode(this, 3);
			readModeState.singleIndex = 3;
			setResultMode(7);
			refreshModeViews();
			break;
		// Either tab swaps the group no matter which tab was tapped, so tapping the tab that is
		// already highlighted also switches. Moving to the single-page group stores "3" and
		// reports 91; moving to the recommended group stores "2" and reports 90.
		case R.id.txt_setting_modeB:
		case R.id.txt_setting_modeA:
			if (readModeState.recomMode) {
				readModeState.recomMode = false;
				AppPreferences.setDefReadMode(this,"3");
				setResultMode(91);
			} else {
				readModeState.recomMode = true;
				AppPreferences.setDefReadMode(this,"2");
				setResultMode(90);
			}
			refreshModeViews();
			break;
		// The recommended buttons store "2" and their vertical index 1, 2 or 3, and report 3, 6 or
		// 5, the inverse of recomModeToIndex.
		case R.id.btn_setting_recommode:
			AppPreferences.setDefReadMode(this,"2");
			AppPreferences.setVertReadMode(this,1);
			readModeState.recomIndex = 1;
			setResultMode(3);
			refreshModeViews();
			break;
		case R.id.btn_setting_recommode_fixed:
			AppPreferences.setDefReadMode(this,"2");
			AppPreferences.setVertReadMode(this,2);
			readModeState.recomIndex = 2;
			setResultMode(6);
			refreshModeViews();
			break;
		case R.id.btn_setting_recommode_flow:
			AppPreferences.setDefReadMode(this,"2");
			AppPreferences.setVertReadMode(this,3);
			readModeState.recomIndex = 3;
			setResultMode(5);
			refreshModeViews();
			break;
		}
	}

	/**
	 * A radio tap moves the pager, and onPageSelected moves the radio check back, so swiping and
	 * tapping stay in step.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch (checkedId){
		case R.id.rb_setting_readmode:
			this.viewPager.setCurrentItem(0);break;
		case R.id.rb_setting_other:
			this.viewPager.setCurrentItem(1); break;
		}
	}

	public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels)
	{
	}

	public void onPageSelected(int position){
		switch ( position ) {
		case 0:
			this.pageRadioGroup.check(R.id.rb_setting_readmode);
			break;
		case 1:
			this.pageRadioGroup.check(R.id.rb_setting_other);
			break;
		}
	}

	public void onPageScrollStateChanged(int state){
	}
}
