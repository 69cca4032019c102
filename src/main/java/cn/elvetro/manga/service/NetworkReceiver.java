package cn.elvetro.manga.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.elvetro.manga.logic.NetworkState;

/**
 * Registered by UpdateService for connectivity changes and screen-on: refreshes the shared
 * network state, then wakes the check thread.
 */
final class NetworkReceiver extends BroadcastReceiver {
	final UpdateService service;

	NetworkReceiver(UpdateService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		NetworkState.getInstance().refreshNetworkType(context);
		if (service.checkThread != null)
			service.checkThread.wakeUp();
	}
}
