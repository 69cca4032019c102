package cn.elvetro.manga.hd;

import android.content.DialogInterface;

import cn.elvetro.manga.util.SettingsLauncher;

/**
 * ActivityShake's no-network dialog: drops this shake and opens the network settings.
 */
final class NetworkSettingClickListener implements DialogInterface.OnClickListener {
	final ActivityShake activity;

	NetworkSettingClickListener(ActivityShake activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.resetShakeStatus();
		SettingsLauncher.open(activity);
	}
}
