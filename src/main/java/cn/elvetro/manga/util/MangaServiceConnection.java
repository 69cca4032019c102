/*
 * Service connection used by ServiceBinder. On connect, it takes the controller from the
 * ServiceProvider binder, stores it in the owner's service field and starts it with the owner's
 * context. A disconnect leaves that field as it was.
 */
package cn.elvetro.manga.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.elvetro.manga.service.ServiceProvider;

final class MangaServiceConnection implements ServiceConnection {
	final ServiceBinder owner;

	MangaServiceConnection(ServiceBinder serviceBinder) {
		owner = serviceBinder;
	}

	public final void onServiceConnected(ComponentName comp, IBinder service) {
		// The binder is cast directly, so the bound service must return a ServiceProvider, which
		// works only for a binding inside the same process.
		ServiceProvider provider = (ServiceProvider) service;
		if (provider != null) {
			owner.service = provider.getController();
			if (owner.service != null) {
				owner.service.start(owner.context);
			}
		}
	}

	public final void onServiceDisconnected(ComponentName comp) {
	}
}
