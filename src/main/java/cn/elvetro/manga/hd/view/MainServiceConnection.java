/*
 * Connects the main activity to the background service. On connect it takes the controller from
 * the ServiceProvider binder, stores it on the activity, starts it with the activity and enables
 * it. On disconnect the stored controller is cleared, and a null binder leaves it unchanged.
 */
package cn.elvetro.manga.hd.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.elvetro.manga.service.ServiceProvider;

final class MainServiceConnection
  implements ServiceConnection
{
	final HDActivityMain activity;
	
	MainServiceConnection(HDActivityMain owner)
	{
		this.activity = owner;
	}
	
	public final void clearActivity()
	{
		this.activity.serviceBinder = null;
	}
	
	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder binder)
	{
		ServiceProvider serviceProvider = (ServiceProvider)binder;
	    if (serviceProvider != null)
	    {
	    	this.activity.serviceBinder = serviceProvider.getController();
	    	this.activity.serviceBinder.start(this.activity);
	    	this.activity.serviceBinder.setEnabled(true);
	    }
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName componentName)
	{
		clearActivity();
	}
}
