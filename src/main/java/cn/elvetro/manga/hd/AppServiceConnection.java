/*
 * Links ActivityRelatedRecom to the bound download service. On connect it stores the service's
 * info provider in activity.service, registers the activity as a listener and refreshes the app
 * rows. On disconnect it undoes this through release.
 */
package cn.elvetro.manga.hd;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.elvetro.manga.service.ServiceProvider;

/**
 * Hands ActivityRelatedRecom the service's APK downloads, follows their progress and refreshes
 * the app rows' states once connected.
 */
final class AppServiceConnection implements ServiceConnection {
	final ActivityRelatedRecom activity;

	AppServiceConnection(ActivityRelatedRecom activity) {
		this.activity = activity;
	}

	final void release() {
		// Only acts while a service is held, and clearing the field makes a second call do
		// nothing.
		if (activity.service != null) {
			activity.service.removeListener(activity);
			activity.service = null;
		}
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		activity.service = ((ServiceProvider) binder).getInfoProvider();
		// The listener is registered before the rows are refreshed, so progress reported after the
		// refresh also reaches the activity.
		activity.service.addListener(activity);
		ActivityRelatedRecom.refreshAppStates(activity);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		release();
	}
}
