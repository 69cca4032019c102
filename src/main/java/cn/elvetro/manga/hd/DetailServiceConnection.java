/*
 * Connects the detail screen to the download service. On connect it takes the manager API from the
 * binder and registers the activity as a progress listener. On disconnect, or on a direct unbind
 * call, it removes that listener and clears the reference.
 */
package cn.elvetro.manga.hd;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import cn.elvetro.manga.service.ServiceProvider;

final class DetailServiceConnection implements ServiceConnection {
	final ActivityDetail activity;
	
	DetailServiceConnection(ActivityDetail activity) {
		this.activity = activity;
	}
	
  public final void unbind() {
    // The null check makes a second unbind call do nothing.
    if (activity.downloadQueue != null) {
      activity.downloadQueue.removeProgressListener(activity);
      activity.downloadQueue = null;
    }
  }

	@Override
	public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
    // The binder must be a ServiceProvider, or the cast throws.
    ServiceProvider provider = (ServiceProvider) ibinder;
    if (provider != null) {
    	activity.downloadQueue = provider.getManagerApi();
      activity.downloadQueue.addProgressListener(activity);
    }
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentname) {
		unbind();
	}
}
