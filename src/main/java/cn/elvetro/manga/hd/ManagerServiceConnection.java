/*
 * Connects ActivityDownloadManager to the download service. On connect, it takes the manager API
 * from the binder, registers the manager for progress and reloads the list. On disconnect or
 * unbind, it unregisters the manager and clears the reference.
 */
package cn.elvetro.manga.hd;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.elvetro.manga.service.ServiceProvider;

// Referenced classes of package cn.elvetro.manga.hd:
//            ActivityDownloadManager

final class ManagerServiceConnection implements ServiceConnection {

    final ActivityDownloadManager manager;

    ManagerServiceConnection(ActivityDownloadManager activitydownloadmanager) {
        manager = activitydownloadmanager;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        ServiceProvider serviceprovider = (ServiceProvider) ibinder;
        // A null binder leaves downloadService unset and skips the reload.
        if (serviceprovider != null) {
            manager.downloadService = serviceprovider.getManagerApi();
            manager.downloadService.addProgressListener(manager);
            manager.reloadList();
        }
    }

    public final void onServiceDisconnected(ComponentName componentname) {
        unbind();
    }

    public final void unbind() {
        // Once downloadService is null, further calls do nothing.
        if (manager.downloadService != null) {
            manager.downloadService.removeProgressListener(manager);
            manager.downloadService = null;
        }
    }
}
