/*
 * An Android service that owns the download manager, its controller and the info provider, and
 * exposes them through one ServiceBinder. onCreate gives the manager its context and notifier,
 * then resets chapters left queued or running to stopped. onDestroy stops every download and
 * closes the database.
 */
package cn.elvetro.manga.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.elvetro.manga.logic.DownloadInfo;

public class ServiceMain extends Service {
	// 下载相关
	final DownloadManager downloadManager = new DownloadManager();
	final DownloadController2 infoProvider = new DownloadManager2();
	private final UpdateService helper = new UpdateService();
	final ServiceControl controller = new DownloadController();

	// 接口
	private final IBinder binder = new ServiceBinder(this);
	
	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true asks Android to call onRebind for later binds.
		return true;
	}

	@Override
	public void onCreate() {
		do {
			downloadManager.context = getApplicationContext();
			downloadManager.notifier = new NotificationHelper(this);
			
			// Mark interrupted tasks (status 2 and 1) as stopped (status 4)
			if (downloadManager.chapterDb.open(this)) {
				int i;
				DownloadInfo[] chapterList;
				
				chapterList = downloadManager.chapterDb.queryByStatus(2);
				if (chapterList != null) {
					for (i = 0; i < chapterList.length; i++) {
						downloadManager.chapterDb.updateStatus(chapterList[i].mid, chapterList[i].cid, 4);
					}
				}
				chapterList = downloadManager.chapterDb.queryByStatus(1);
				if (chapterList != null) {
					for (i = 0; i < chapterList.length; i++) {
						downloadManager.chapterDb.updateStatus(chapterList[i].mid, chapterList[i].cid, 4);
					}
				}		
			}
		} while (false);

		helper.start(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public void onDestroy() {
		this.helper.stop();
		
		downloadManager.stopManga(0);
		downloadManager.chapterDb.close();
		downloadManager.notifier.cancelNotification();
		
		infoProvider.stop();
	}
}
