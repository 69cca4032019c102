/*
 * Startup logo screen that flushes pending stats, runs StartupTask, and both starts and binds
 * ServiceMain. runStartup makes sure a .nomedia file exists in the download root. It then blocks
 * on initDone, so its caller waits until that condition is opened.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.service.ServiceMain;

public class HDActivityStartup extends BukaHDBaseActivity
{
	ConditionVariable initDone = new ConditionVariable();
	private StartupServiceConnection serviceConnection = new StartupServiceConnection(this);

	// Makes sure the manga directory holds a .nomedia file, then waits until initDone is opened
	static void runStartup(HDActivityStartup startup)
	{
		SystemClock.elapsedRealtime();
		String dir = AppPaths.getDownloadRootDir();
		// An empty download path skips the file. A failure to create it is only printed and does
		// not stop startup.
		if (!dir.equals(""))
		{
			File file = new File(dir + "/.nomedia");
			if (!file.exists())
			{
				try
				{
					file.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		startup.initDone.block();
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup_logo);
		StatManager.getInstance().flushNow();

		StartupTask task = new StartupTask(this);
		task.executeCompat(new Void[0]);

		final Intent intent = new Intent(this, ServiceMain.class);
		// Starting as well as binding keeps the service running after onDestroy unbinds it.
		startService(intent);
		bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
	}

	protected void onDestroy()
	{
		if (this.serviceConnection != null)
			unbindService(this.serviceConnection);
		super.onDestroy();
	}
}
