/*
 * Opens the setting screen's folder options when the download path preference is tapped.
 */
package cn.elvetro.manga.hd;

import android.preference.Preference;

/**
 * Offers the download folder choices.
 */
final class DownloadPathClickListener implements Preference.OnPreferenceClickListener {
	final ActivitySetting activity;

	DownloadPathClickListener(ActivitySetting activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		activity.activityResultHelper.showOptions();
		// False marks the click as not handled by this listener.
		return false;
	}
}
