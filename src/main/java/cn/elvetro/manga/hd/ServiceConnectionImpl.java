package cn.elvetro.manga.hd;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.elvetro.manga.service.ServiceProvider;

/**
 * Hands the app page the service's APK downloads, follows their progress and shows this app's
 * download state once connected.
 */
final class ServiceConnectionImpl implements ServiceConnection {
	final ActivityApp activity;

	ServiceConnectionImpl(ActivityApp activity) {
		this.activity = activity;
	}

	final void release() {
		if (activity.serviceBinder != null) {
			activity.serviceBinder.removeListener(activity);
			activity.serviceBinder = null;
		}
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		activity.serviceBinder = ((ServiceProvider) binder).getInfoProvider();
		activity.serviceBinder.addListener(activity);
		activity.refreshDownloadState();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		release();
	}
}
