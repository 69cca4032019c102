/*
 * Binds ActivityShake2 to the download service: it stores the service's info provider on the
 * activity, registers the activity for its events and loads the stored apps. release undoes the
 * registration.
 */
package cn.elvetro.manga.hd;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.elvetro.manga.service.ServiceProvider;

/**
 * Hands the shake screen the service's APK downloads, follows their progress and shows the stored
 * apps once connected.
 */
final class ShakeServiceConnection implements ServiceConnection {
	final ActivityShake2 activity;

	ShakeServiceConnection(ActivityShake2 activity) {
		this.activity = activity;
	}

	/**
	 * The null check makes a second call, or a call before connecting, do nothing.
	 */
	final void release() {
		if (activity.downloadService != null) {
			activity.downloadService.removeListener(activity);
			activity.downloadService = null;
		}
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// The binder must be a ServiceProvider, or the cast throws.
		activity.downloadService = ((ServiceProvider) binder).getInfoProvider();
		activity.downloadService.addListener(activity);
		activity.loadDownloadedApps();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		release();
	}
}
