/*
 * Progress update posted for ActivityDownloadManager. It applies only while the manager still
 * shows the manga whose id is held in progressValue.
 */
package cn.elvetro.manga.hd;

// Referenced classes of package cn.elvetro.manga.hd:
//            ActivityDownloadManager

final class ProgressUpdateRunnable implements Runnable {

    final long downloaded;
    final int itemIndex;
    final int kind;
    final ActivityDownloadManager manager;
    final int progressValue;
    final long total;

    ProgressUpdateRunnable(ActivityDownloadManager activitydownloadmanager, int i, long l, long l1, int j, int k) {
        manager = activitydownloadmanager;
        progressValue = i;
        downloaded = l;
        total = l1;
        itemIndex = j;
        kind = k;
    }

    public final void run() {
        if (manager.mangaId == progressValue) {
            // Only a report where downloaded has reached total is applied; for example, 30 of 100
            // is dropped while 100 of 100 reaches updateProgress.
            if (downloaded >= total)
                manager.listView.updateProgress(itemIndex, downloaded, total, kind);
        }
    }
}
