package cn.elvetro.manga.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;

import cn.elvetro.manga.logic.AppPreferences;

/**
 * How the screens adapt to the device: the action bar (API 11 and later), and devices with a
 * smart bar (Build.hasSmartBar(), as on M040/M045), where the phone screens put their tabs and back
 * button into a split action bar under a Holo light theme. init must run before the queries.
 */
public final class AppSettings {
	private static boolean smartBar = false;

	public static void init(Context context) {
		try {
			smartBar = ((Boolean) Build.class.getMethod("hasSmartBar").invoke(null)).booleanValue();
		} catch (Exception e) {
			smartBar = false;
		}
	}

	public static boolean hasActionBar() {
		return Build.VERSION.SDK_INT >= 11;
	}

	public static boolean useActionBarTabs() {
		return smartBar;
	}

	public static boolean needsBackButtonDrawable() {
		return smartBar;
	}

	public static boolean supportsBackButtonDrawable() {
		return smartBar;
	}

	public static boolean isCustomTheme() {
		return smartBar;
	}

	public static boolean needsThemeOverride() {
		return hasActionBar();
	}

	/** Before super.onCreate, so the views are built with it. */
	public static void applyTheme(Activity activity) {
		activity.setTheme(android.R.style.Theme_Holo_Light);
	}

	/** Before setContentView: on a smart-bar device the action bar splits to the bottom. */
	public static void prepareWindow(Activity activity) {
		if (smartBar)
			activity.getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
	}

	/** The tabs take the action bar's place, so its title and icon are hidden. */
	public static void setupActionBar(Activity activity) {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
		}
	}

	/**
	 * Links open in the system browser instead of the app's web view when the config file in the
	 * app folder holds external_browser=1.
	 */
	public static boolean isExternalBrowser() {
		return "1".equals(AppPreferences.getConfigValue("external_browser", "0"));
	}
}
