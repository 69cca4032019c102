package cn.elvetro.manga.hd;

import android.content.SharedPreferences;

import cn.elvetro.manga.util.Broadcaster;

/**
 * Follows stored settings on ActivitySetting: the start page summary, and night mode switched on
 * or off.
 */
final class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final ActivitySetting activity;

	SettingsChangeListener(ActivitySetting activity) {
		this.activity = activity;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("startPage".equals(key)) {
			activity.updateStartPageSummary();
		} else if ("useNightMode".equals(key)) {
			Broadcaster.getInstance().onActivityResume(activity);
			activity.swipeBackLayout.updateNightMode();
		}
	}
}
