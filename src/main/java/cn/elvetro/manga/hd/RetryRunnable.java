/*
 * Runs against ActivityDownloadManager only while it shows the manga whose id is held in state. If
 * the item at index is not in state 4, it sets the item to state 2 and the download mode to 0.
 */
package cn.elvetro.manga.hd;

// Referenced classes of package cn.elvetro.manga.hd:
//            ActivityDownloadManager

final class RetryRunnable implements Runnable {

    final int index;
    final int state;
    final ActivityDownloadManager manager;

    RetryRunnable(ActivityDownloadManager activitydownloadmanager, int i, int j) {
        manager = activitydownloadmanager;
        state = i;
        index = j;
    }

    public final void run() {
        if (manager.mangaId == state) {
            if (manager.listView.getItemState(index) != 4) {
                manager.listView.setItemState(index, 2);
                manager.setDownloadMode(0);
            }
        }
    }
}
