package cn.elvetro.manga.hd;

import android.content.DialogInterface;

import cn.elvetro.manga.logic.AppPreferences;

/**
 * "Always allow" in ActivityShake's mobile-data dialog: shakes load over this network type from
 * now on, and this one goes ahead.
 */
final class QuotaConfirmClickListener implements DialogInterface.OnClickListener {
	final ActivityShake activity;
	private final int networkType;

	QuotaConfirmClickListener(ActivityShake activity, int networkType) {
		this.activity = activity;
		this.networkType = networkType;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppPreferences.getInstance().setShakeNetworkQuota(activity, networkType);
		activity.processNextShake();
	}
}
