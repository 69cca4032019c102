package cn.elvetro.manga.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Night mode of the phone screens: the default preferences "useNightMode" and
 * "nightModeBrightness" (0-100) are read each time a screen comes back, and while night mode is on
 * a dark view tagged "tag_night" lies over the screen (SwipeBackLayout.updateNightMode moves it
 * into its own layout).
 */
public class Broadcaster {
	private static Broadcaster instance;
	private boolean nightMode = false;
	private int brightness = 0;

	public static synchronized Broadcaster getInstance() {
		if (instance == null)
			instance = new Broadcaster();
		return instance;
	}

	public boolean isNightMode() {
		return nightMode;
	}

	public void attach(Activity activity) {
		onActivityResume(activity);
	}

	public void onActivityResume(Activity activity) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		nightMode = sp.getBoolean("useNightMode", false);
		brightness = sp.getInt("nightModeBrightness", 50);
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		View nightView = decorView.findViewWithTag("tag_night");
		if (!nightMode) {
			if (nightView != null && nightView.getParent() != null)
				((ViewGroup) nightView.getParent()).removeView(nightView);
			return;
		}
		if (nightView == null) {
			nightView = new View(activity);
			nightView.setTag("tag_night");
			decorView.addView(nightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		int alpha = 0xC0 * (100 - Math.max(0, Math.min(100, brightness))) / 100;
		nightView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
	}
}
