/*
 * Keeps the activity's service field in step with the binding. On connect the field is set and
 * registered as a download listener; on disconnect, or when release is called directly, it is
 * unregistered and cleared.
 */
package cn.elvetro.manga.hd;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.elvetro.manga.service.ServiceProvider;

/**
 * Hands ActivityAppList the service's APK downloads, follows their progress and refreshes the
 * rows' states once connected.
 */
final class ServiceConnector implements ServiceConnection {
	final ActivityAppList activity;

	ServiceConnector(ActivityAppList activity) {
		this.activity = activity;
	}

	final void release() {
		// With the null check, the listener is removed at most once, even if release runs both
		// from the activity and from onServiceDisconnected.
		if (activity.service != null) {
			activity.service.removeListener(activity);
			activity.service = null;
		}
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		ServiceProvider provider = (ServiceProvider) binder;
		// A null binder leaves the service unset and skips the row refresh.
		if (provider != null) {
			activity.service = provider.getInfoProvider();
			activity.service.addListener(activity);
			activity.refreshItemStates();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		release();
	}
}
