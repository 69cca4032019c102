/*
 * Connects the download screen to the download service. On connect it keeps the manager API,
 * registers the activity for progress and refreshes the list. On disconnect it unregisters the
 * activity and clears the reference.
 */
package cn.elvetro.manga.hd;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import cn.elvetro.manga.service.ServiceProvider;

final class DownloadServiceConnection implements ServiceConnection {
	final ActivityDownload activity;
	
	DownloadServiceConnection(ActivityDownload activity) {
		this.activity = activity;
	}
	
	public final void unbind() {
    // A second call finds the reference null and does nothing.
    if (activity.downloadService != null) {
      activity.downloadService.removeProgressListener(activity);
      activity.downloadService = null;
    }
	}
	
	@Override
	public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
    ServiceProvider provider = (ServiceProvider) ibinder;
    if (provider != null) {
    	activity.downloadService = provider.getManagerApi();
      activity.downloadService.addProgressListener(activity);
      // Refresh runs after the listener is registered, so the list is built from the connected
      // service.
      activity.refresh();
    }
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentname) {
		unbind();
	}
}
