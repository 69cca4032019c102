/*
 * Connects the grid to the download service. On connect it takes the manager API, registers the
 * grid's progress callback and reloads. On disconnect, or when unbind is called, it clears the
 * ready flag, removes the callback and drops the service reference.
 */
package cn.elvetro.manga.hd.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.elvetro.manga.service.ServiceProvider;

class DownloadGridServiceConnection implements ServiceConnection {
	final HDViewUserDownloadGrid grid;
	
	DownloadGridServiceConnection(HDViewUserDownloadGrid hdviewuserdownloadgrid) {
		grid = hdviewuserdownloadgrid;
	}

	public final void unbind() {
		// The ready flag is cleared first, even when no service is held.
		grid.serviceReady = false;
		if (grid.service != null) {
			if (grid.callback != null) {
				grid.service.removeProgressListener(grid.callback);
				HDViewUserDownloadGrid.clearCallback(grid);
			}
			grid.service = null;
			
		}
	}

	@Override
	public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		ServiceProvider serviceprovider = (ServiceProvider) ibinder;
		// Without a grid callback nothing is stored, so the grid stays unready with no service.
		if (serviceprovider != null && grid.callback != null) {
			grid.serviceReady = true;
			grid.service = serviceprovider.getManagerApi();
			// Removing before adding keeps the same callback from being registered twice across
			// reconnects.
			grid.service.removeProgressListener(grid.callback);
			grid.service.addProgressListener(grid.callback);
			grid.reload();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentname) {
		unbind();
	}
}
