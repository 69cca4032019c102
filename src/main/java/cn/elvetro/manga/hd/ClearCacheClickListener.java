/*
 * Handles clicks on the clear-cache setting by showing the dialog from
 * activityLifecycleHelper.showExitDialog. It returns true so the click counts as handled.
 */
package cn.elvetro.manga.hd;

import android.preference.Preference;

/**
 * Asks before the service sweeps the cache.
 */
final class ClearCacheClickListener implements Preference.OnPreferenceClickListener {
	final ActivitySetting activity;

	ClearCacheClickListener(ActivitySetting activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		activity.activityLifecycleHelper.showExitDialog();
		return true;
	}
}
