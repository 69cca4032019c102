/*
 * Binds the detail activity to the download service. On connect it takes the manager API from the
 * ServiceProvider binder, stores it on the activity and registers the activity's download
 * callback. On disconnect, or when clearService is called, it unregisters that callback and clears
 * the reference. A second clearService does nothing because the reference is already null.
 */
package cn.elvetro.manga.hd.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.elvetro.manga.service.ServiceProvider;

final class DetailServiceConnection
  implements ServiceConnection
{
	final HDActivityMangaDetail activity;
	
	DetailServiceConnection(HDActivityMangaDetail owner)
	{
		this.activity = owner;
	}
	
	public final void clearService()
	{
		if (this.activity.downloadManager != null)
	    {
	    	this.activity.downloadManager.removeProgressListener(this.activity.downloadCallback);
	    	this.activity.downloadManager = null;
	    }
	}
	
	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder binder)
	{
	    ServiceProvider serviceProvider = (ServiceProvider)binder;
	    if (serviceProvider != null)
	    {
	    	this.activity.downloadManager = serviceProvider.getManagerApi();
	    	this.activity.downloadManager.addProgressListener(this.activity.downloadCallback);
	    }
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName componentName)
	{
		clearService();
	}
}
