package cn.elvetro.manga.hd;

import android.preference.Preference;

/**
 * The brightness slider is usable only while night mode is on.
 */
final class NightModeChangeListener implements Preference.OnPreferenceChangeListener {
	final ActivitySetting activity;

	NightModeChangeListener(ActivitySetting activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		activity.nightModeBrightnessPref.setEnabled(Boolean.TRUE.equals(newValue));
		return true;
	}
}
