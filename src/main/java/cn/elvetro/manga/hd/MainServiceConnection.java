package cn.elvetro.manga.hd;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.elvetro.manga.service.ServiceProvider;

/**
 * Hands the main screen the app service's parts once bound: its control (started as the HD main
 * screen starts it), the download manager and the download controller, which exit and the back
 * key stop or ask about.
 */
final class MainServiceConnection implements ServiceConnection {
	final ActivityMain activity;

	MainServiceConnection(ActivityMain activity) {
		this.activity = activity;
	}

	/**
	 * Drops the parts before unbinding.
	 */
	final void release() {
		activity.serviceHandle = null;
		activity.taskService = null;
		activity.serviceManager = null;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		ServiceProvider provider = (ServiceProvider) binder;
		if (provider != null) {
			activity.serviceHandle = provider.getController();
			activity.serviceHandle.start(activity);
			activity.serviceHandle.setEnabled(true);
			activity.taskService = provider.getManagerApi();
			activity.serviceManager = provider.getInfoProvider();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		release();
	}
}
