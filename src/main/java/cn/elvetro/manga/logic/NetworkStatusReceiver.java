package cn.elvetro.manga.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reclassifies the connection in NetworkState whenever connectivity changes.
 */
public final class NetworkStatusReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkState.getInstance().refreshNetworkType(context);
	}
}
