/*
 * Runs against ActivityDownloadManager only while it shows the manga whose id is held in
 * fileState. It sets the item's state from errorCode and then recomputes the download mode from
 * the list's batch state.
 */
package cn.elvetro.manga.hd;

// Referenced classes of package cn.elvetro.manga.hd:
//            ActivityDownloadManager

final class StateUpdateRunnable implements Runnable {

    final int errorCode;
    final int fileState;
    final int itemIndex;
    final ActivityDownloadManager manager;

    StateUpdateRunnable(ActivityDownloadManager activitydownloadmanager, int i, int j, int k) {
        manager = activitydownloadmanager;
        fileState = i;
        errorCode = j;
        itemIndex = k;
    }

    public final void run() {
        if (manager.mangaId == fileState) {
            // errorCode 0 gives item state 3, 5 gives 4, and any other code gives 5.
            switch (errorCode) {
                case 0: // '\0'
                    manager.listView.setItemState(itemIndex, 3);
                    break;

                case 5: // '\005'
                    manager.listView.setItemState(itemIndex, 4);
                    break;

                default:
                    manager.listView.setItemState(itemIndex, 5);
                    break;
            }
            manager.setDownloadMode(manager.listView.getBatchState());
        }
    }
}
