/*
 * Binds the download manager activity to the download service. On connect, it stores the service's
 * manager API, re-registers the activity's pending progress listener and reloads the list. On
 * disconnect, it unregisters that listener, clears it and drops the service reference.
 */
package cn.elvetro.manga.hd.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.elvetro.manga.service.ServiceProvider;

final class DownloadServiceConnection implements ServiceConnection {
		
	final HDActivityDownloadManager activity;
	
	DownloadServiceConnection(HDActivityDownloadManager activity) {
		super();
		this.activity = activity;
	}
	
	public void disconnect() {
		if(activity.service!= null) {
			if(activity.pendingTask!=null) {
				//注销监听器
				activity.service.removeProgressListener(activity.pendingTask);
				HDActivityDownloadManager.clearPendingTask(activity);
			}
			
			activity.service = null;
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		ServiceProvider provider = (ServiceProvider)service;
		// Nothing is stored unless a pending listener exists, so activity.service stays null in
		// that case.
		if(provider!=null && activity.pendingTask!=null) {
			//记录服务
			activity.service = provider.getManagerApi();
			
			//移除之前的监听器
			activity.service.removeProgressListener(activity.pendingTask);
			
			//添加监听器
			activity.service.addProgressListener(activity.pendingTask);
			
			//更新列表
			HDActivityDownloadManager.reloadList(activity);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		disconnect();
	}

}
