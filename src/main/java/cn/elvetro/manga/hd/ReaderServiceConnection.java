/*
 * Binds the reader to its background service. On connect, the binder is cast to ServiceProvider,
 * and its controller is stored on the reader and started with the application context.
 * Disconnecting does nothing, so the stored controller stays set.
 */
package cn.elvetro.manga.hd;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import cn.elvetro.manga.service.ServiceProvider;

final class ReaderServiceConnection implements ServiceConnection
{
	final ActivityBukaReader reader;

	ReaderServiceConnection(ActivityBukaReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		ServiceProvider provider = (ServiceProvider) service;
		if (provider != null)
		{
			reader.serviceBinder = provider.getController();
			if (reader.serviceBinder != null)
			{
				reader.serviceBinder.start(reader.getApplicationContext());
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
	}
}
