package cn.elvetro.manga.hd;

import android.preference.Preference;

import cn.elvetro.manga.logic.AppPreferences;

/**
 * Marks that the user has chosen the automatic image quality setting.
 */
final class AutoQualityChangeListener implements Preference.OnPreferenceChangeListener {
	final ActivitySetting activity;

	AutoQualityChangeListener(ActivitySetting activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		AppPreferences.setAutoPicQualityFlag(activity);
		return true;
	}
}
