/*
 * Background worker that drains the download queue of its DownloadManager. onPreExecute counts it
 * as active, clears lastError, opens the chapter database and takes a partial wake lock.
 * doInBackground takes queued chapters one by one, checks that each may still run, downloads it
 * and records the outcome. onPostExecute releases the lock, picks the final notification once no
 * worker remains, and closes the database.
 */
package cn.elvetro.manga.service;

import android.content.Context;
import android.os.PowerManager;

import cn.elvetro.manga.hd.AccountManager;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.util.CompatAsyncTask;

final class DownloadAsyncTask extends CompatAsyncTask {
    /**
     * Held from onPreExecute to onPostExecute so the CPU keeps running while downloads proceed
     * with the screen off.
     */
    private PowerManager.WakeLock wakeLock = null;
    
    // top level class reference
    final DownloadManager manager;


    /** Constructor */
    DownloadAsyncTask(DownloadManager downloadManager) {
        this.manager = downloadManager;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        DownloadInfo info;

        do 
        {
            // A null from the queue ends the loop, so the worker stops only when nothing is left.
            info = this.manager.taskQueue.takeNext();
            if (info == null)
                break;

            // 5: not downloaded
            int cate = 5;

            // The chapter is marked running before the checks; if canDownload refuses, the result
            // stays 5, which notifyTaskProgress records as stopped.
            this.manager.notifyTaskRemoved(info.mangaId, info.chapterId);

            do 
            {
                // check pre-requisites
                if (!this.manager.canDownload(info.mangaId, info.chapterId))
                    break;

                // now proceed to download...
                cate = this.manager.runDownload(info.mangaId, 
                                                info.chapterId, 
                                                info.pageCount,
                                                info.priority,
                                                info.retries);
            } while (false);

            // 从队列中移除任务
            this.manager.taskQueue.removeItem(info.mangaId, info.chapterId);

            // update status
            this.manager.notifyTaskProgress(info.mangaId, info.chapterId, cate); 
        } while (true);

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // un-lock device
        if ((this.wakeLock != null) && (this.wakeLock.isHeld())) {
            this.wakeLock.release();
            this.wakeLock = null;
        }

        this.manager.activeCount--;
        
        do {
            if (this.manager.notifier == null)
                break;

            // 还有任务，不更新
            if (this.manager.activeCount != 0)
                break;

            // Order of choice: the network refusal codes come first, then any stopped chapter
            // (status 4) shows notice 1, any failed chapter (status 5) shows notice 5, and
            // otherwise notice 2 is shown.
            if (this.manager.lastError == 3)
                this.manager.notifier.showDownloadStatus(3);
            else if (this.manager.lastError == 4)
                this.manager.notifier.showDownloadStatus(4);
            else if (this.manager.chapterDb.queryByStatus(4) != null)
                this.manager.notifier.showDownloadStatus(1);
            else if (this.manager.chapterDb.queryByStatus(5) != null)
                this.manager.notifier.showDownloadStatus(5);
            else
                this.manager.notifier.showDownloadStatus(2);
        } while (false);

        AppPreferences.getInstance().resetNetworkDownloadType();

        // close database
        this.manager.chapterDb.close();
        
        AccountManager.getInstance().setDownloading(false);
    }

    @Override
    protected final void onPreExecute() {
        this.manager.activeCount++;
        // a refusal of an earlier run must not decide this run's closing notice
        this.manager.lastError = 0;
        
        // doInBackground writes chapter statuses through this database, so it must be open before
        // the first item is taken; onPostExecute closes it again.
        this.manager.chapterDb.open(this.manager.context);

        // lock device
        PowerManager pm = (PowerManager) this.manager.context.getSystemService(Context.POWER_SERVICE);
        this.wakeLock = pm.newWakeLock((PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "BUKADOWN");
        if (this.wakeLock != null)
            this.wakeLock.acquire();
    }

}
