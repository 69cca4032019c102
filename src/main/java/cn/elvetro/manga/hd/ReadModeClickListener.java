package cn.elvetro.manga.hd;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the reading settings.
 */
final class ReadModeClickListener implements Preference.OnPreferenceClickListener {
	final ActivitySetting activity;

	ReadModeClickListener(ActivitySetting activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(activity, ActivitySettingRead.class));
		return true;
	}
}
