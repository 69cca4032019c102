/*
 * Handles clicks on the settings entry for downloaded manga by starting ActivitySetting's setting
 * task. It returns true so the preference counts the click as handled.
 */
package cn.elvetro.manga.hd;

import android.preference.Preference;

/**
 * Scans the download folder for downloaded manga.
 */
final class CheckDownloadedClickListener implements Preference.OnPreferenceClickListener {
	final ActivitySetting activity;

	CheckDownloadedClickListener(ActivitySetting activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		ActivitySetting.startSettingTask(activity);
		return true;
	}
}
