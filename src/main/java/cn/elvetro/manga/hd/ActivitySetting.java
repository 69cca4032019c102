/*
 * Builds the app's main preferences screen from an XML resource, then looks up individual entries
 * by key to attach click and change listeners and to keep some summaries in step with stored
 * values. onCreate applies the theme before the superclass call, attaches a swipe-back layout,
 * binds a lifecycle helper and only then loads the preference XML, since every key lookup after it
 * depends on that load. A DirectoryPicker receives activity results forwarded from
 * onActivityResult and reports back through onChanged, which refreshes the download path summary
 * just as onResume does. onDestroy releases the binder and picker that onCreate created.
 */
package cn.elvetro.manga.hd;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.elvetro.common.widget.NightModeSeekBarPreference;
import cn.elvetro.manga.logic.ChannelHelper;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.util.AppSettings;
import cn.elvetro.manga.util.Broadcaster;
import cn.elvetro.manga.util.DirectoryListener;
import cn.elvetro.manga.util.DirectoryPicker;
import cn.elvetro.manga.util.ServiceBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ActivitySetting extends PreferenceActivity implements DirectoryListener
{
	/**
	 * Created in the constructor and registered with the default SharedPreferences in onCreate; it
	 * is kept in a field because the preference framework does not hold a strong reference to
	 * change listeners.
	 */
	private SettingsChangeListener settingsChangeListener;
	@SuppressWarnings("unused")
	private String emptyText = "";
	
	ArrayList listeners = new ArrayList();
	DirectoryPicker activityResultHelper;
	ServiceBinder activityLifecycleHelper;
	
	SwipeBackLayout swipeBackLayout = null;
	
	private Preference downloadPathPref;
	private Preference readModePref;
	private Preference clearCachePref;
	private Preference checkDownloadedPref;
	private ListPreference startPagePref;
	private CheckBoxPreference autoPicQualityPref;
	private CheckBoxPreference useNightModePref;
	NightModeSeekBarPreference nightModeBrightnessPref;

	public ActivitySetting() {
		this.settingsChangeListener = new SettingsChangeListener(this);
	}

	/**
	 * Looks up setBackButtonDrawable on ActionBar by reflection, so the call compiles and runs
	 * where the platform class lacks it; any lookup or invocation failure is swallowed and the
	 * default back button stays.
	 */
	private void initBackButton() {

		if ( AppSettings.isCustomTheme() && AppSettings.supportsBackButtonDrawable() ) {
	
			ActionBar actionBar = getActionBar();
			if ( actionBar != null) {
				
				try{
			
		            Class actionBarClass = Class.forName("android.app.ActionBar");
		            Method method = actionBarClass.getMethod("setBackButtonDrawable", Drawable.class);
		            try {
		            	method.invoke(actionBar, getResources().getDrawable(R.drawable.titlebar_back_btn));
		            }
		            catch(IllegalArgumentException e) {}
		            catch(Resources.NotFoundException e) {}
		            catch(IllegalAccessException e) {}
		            catch(InvocationTargetException e) {}
				}
				catch(NoSuchMethodException e) {}
				catch(ClassNotFoundException e) {}
	
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent results) {
		super.onActivityResult(requestCode, resultCode, results);
		// Hands every result to the directory picker so it can handle the chooser it launched;
		// onChanged is the DirectoryListener callback that the picker was given in onCreate.
		this.activityResultHelper.onActivityResult(requestCode, resultCode, results);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The theme has to be in place before super.onCreate so the window is created with it.
		if(AppSettings.isCustomTheme() && AppSettings.needsThemeOverride()) {
			AppSettings.applyTheme(this);
		}

		super.onCreate(savedInstanceState);

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		this.swipeBackLayout = (SwipeBackLayout) layoutInflater.inflate(R.layout.swipeback, null);
		this.swipeBackLayout.attachToActivity(this);
		
		// set bg color
		ListView lv = getListView();
		// The background is set on the list's parent and only when one exists: white under the
		// custom theme, otherwise the transaction_normal colour.
		View parent = (View) lv.getParent();
		if (AppSettings.isCustomTheme()) {
			if (parent != null)	
				parent.setBackgroundColor(Color.WHITE);
		} else {
			if (parent != null)
				parent.setBackgroundColor(getResources().getColor(R.color.transaction_normal));
		}
		// A transparent cache colour hint stops the list from painting a solid colour over that
		// background while it scrolls.
		lv.setCacheColorHint(Color.argb(0, 0, 0, 0));
		
		// 创建activity生命周期对象助手
		this.activityLifecycleHelper = new ServiceBinder();
		this.activityLifecycleHelper.bind(this);
		
		// 初始化设置
		addPreferencesFromResource(R.xml.preferences);

		// The stored default read mode is parsed to an int and written back as a string, so a
		// non-numeric stored value throws NumberFormatException here.
		final String readModeKey = getString(R.string.prefreadmodemanual);
		Preference readModePref = getPreferenceScreen().findPreference(readModeKey);
		if ( readModePref != null ) {
			if( readModePref instanceof RadioGroupPreference ){
				RadioGroupPreference radioGroupPref = (RadioGroupPreference)readModePref;
				int readmode = Integer.parseInt(AppPreferences.getDefReadMode(this));
				radioGroupPref.setValue(Integer.toString(readmode));
			}
		}
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPref.registerOnSharedPreferenceChangeListener(this.settingsChangeListener);
		
		// setup download path directory picker
		this.activityResultHelper = new DirectoryPicker();
		this.activityResultHelper.setActivity(this);
		this.activityResultHelper.setListener(this);
		
		// map UI elements
		this.downloadPathPref = (Preference)getPreferenceScreen().findPreference("downloadpath");
		// The picker opens only when the entry exists and the channel is not "meizu2"; on that
		// channel the entry still shows the path in its summary but does nothing when tapped.
		if (this.downloadPathPref != null && !ChannelHelper.getChannel().equals("meizu2")) {
			this.downloadPathPref.setOnPreferenceClickListener(new DownloadPathClickListener(this));
		}
		
		// None of these lookups is null-checked, so the XML must define readModeSetting,
		// clearCache, checkDownloaded, startPage, autoPicQuality, useNightMode and
		// nightModeBrightness, or onCreate fails here.
		this.readModePref = (Preference)getPreferenceScreen().findPreference("readModeSetting");
		this.readModePref.setOnPreferenceClickListener(new ReadModeClickListener(this));
		
		this.clearCachePref = (Preference)getPreferenceScreen().findPreference("clearCache");
		this.clearCachePref.setOnPreferenceClickListener(new ClearCacheClickListener(this));

		this.checkDownloadedPref = (Preference)getPreferenceScreen().findPreference("checkDownloaded");
		this.checkDownloadedPref.setOnPreferenceClickListener(new CheckDownloadedClickListener(this));

		// startpage pref
		this.startPagePref = (ListPreference)getPreferenceScreen().findPreference("startPage");
		// Must run after startPagePref is assigned on the line above, because the method reads its
		// entries.
		this.updateStartPageSummary();
		
		// pic quality
		this.autoPicQualityPref = (CheckBoxPreference)this.getPreferenceScreen().findPreference("autoPicQuality");
		this.autoPicQualityPref.setOnPreferenceChangeListener(new AutoQualityChangeListener(this));
		
		this.useNightModePref = (CheckBoxPreference)this.getPreferenceScreen().findPreference("useNightMode");
		this.useNightModePref.setOnPreferenceChangeListener(new NightModeChangeListener(this));
		
		// The brightness slider starts enabled only when night mode is stored as on; a missing key
		// counts as off.
		boolean useNightMode = 
			sharedPref.getBoolean("useNightMode", false);
		
		// brightness pref (depends on night mode setting)
		this.nightModeBrightnessPref = (NightModeSeekBarPreference)this.getPreferenceScreen().findPreference("nightModeBrightness");
		this.nightModeBrightnessPref.setEnabled(useNightMode);
		this.nightModeBrightnessPref.setOnBrightnessChangeListener(new BrightnessChangeListener(this));
		
	}
	
	/**
	 * Finds the stored start page among the entry values and shows the entry label at the same
	 * index, which assumes the two arrays are parallel. Example: values {"0","1"}, labels
	 * {"A","B"}, stored "1" gives summary "B". With no match the summary is left unchanged.
	 */
	final void updateStartPageSummary() {
		String value = AppPreferences.getInstance().getStartPage(this);
		CharSequence[] items = this.startPagePref.getEntries();
		CharSequence[] vals = this.startPagePref.getEntryValues();
		for (int i=0; i< vals.length; i++) {
			if (value.equals((String)vals[i])) {
				this.startPagePref.setSummary(items[i]);
				break;
			}
		}
	}

	// runs the background task used by the preference listeners
	static void startSettingTask(ActivitySetting setting) {
		// Starts a new SettingTask on every call.
		new SettingTask(setting).start(new Void[0]);
	}

	@Override
	protected void onDestroy() {
		
		// Both helpers come from onCreate; the null checks cover an onCreate that stopped before
		// creating them.
		if (this.activityLifecycleHelper != null) {
			this.activityLifecycleHelper.unbind();
		}
		
		if (this.activityResultHelper != null) {
			this.activityResultHelper.release();
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
		// Paired with StatManager.onPageResume in onResume.
		StatManager.onPagePause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-read on every resume so that a path changed elsewhere shows up here.
		if (this.downloadPathPref != null){
			this.downloadPathPref.setSummary(AppPreferences.getInstance().getDownloadAppPath());
		}
		
		Broadcaster.getInstance().onActivityResume(this);
		// Reapplies the night mode state to the swipe-back layout, which may have changed while
		// the screen was in the background.
		this.swipeBackLayout.updateNightMode();
		StatManager.onPageResume(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		
		// Both setContentView overloads prepare the window before setting content and install the
		// back button after it, when the action bar exists; change them together.
		AppSettings.prepareWindow(this);
		
		super.setContentView(layoutResID);
		
		initBackButton();
	}

	@Override
	public void setContentView(View view) {
		
		AppSettings.prepareWindow(this);
		
		super.setContentView(view);
		
		initBackButton();
	}
	
	/**
	 * Called by the directory picker after the user picks a folder; the new path comes from
	 * AppPreferences, not from the picker.
	 */
	@Override
	public final void onChanged() {
		if (this.downloadPathPref != null) {
			this.downloadPathPref.setSummary(AppPreferences.getInstance().getDownloadAppPath());
		}
	}
	
}
