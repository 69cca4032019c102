/*
 * Receives battery broadcasts and writes the charge, as a percentage, into the read-info view's
 * battery bar.
 */
package cn.elvetro.manga.hd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Shows the battery level in the read-info bar.
 */
final class BatteryChangeReceiver extends BroadcastReceiver {
	final ViewReadInfo view;

	BatteryChangeReceiver(ViewReadInfo view) {
		this.view = view;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing level gives -1 and a missing scale gives 100. The update is skipped when the
		// level is below zero, the scale is not positive or the bar is absent.
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		if (view.batteryBar != null && level >= 0 && scale > 0)
			view.batteryBar.setProgress(level * 100 / scale);
	}
}
