package cn.elvetro.manga.hd;

import android.content.Intent;
import android.preference.Preference;

import cn.elvetro.manga.logic.OrientationHelper;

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
		// the mode the reader takes for a manga with no mode of its own: the stored default
		activity.startActivity(new Intent(activity, ActivitySettingRead.class)
				.putExtra("readmode", OrientationHelper.resolveMode(0, activity)));
		return true;
	}
}
