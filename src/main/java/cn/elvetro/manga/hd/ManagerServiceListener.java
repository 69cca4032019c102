package cn.elvetro.manga.hd;

import cn.elvetro.manga.service.TaskListener;

// Referenced classes of package cn.elvetro.manga.hd:
//            ActivityDownloadManager

final class ManagerServiceListener implements TaskListener {

    final ActivityDownloadManager manager;

    ManagerServiceListener(ActivityDownloadManager activitydownloadmanager) {
        manager = activitydownloadmanager;
    }

    /**
     * Only chapters of the manga on screen are added. l is passed before k, and s1 splits into
     * name and subtitle lines.
     */
    public final void onTask(int i, int j, int k, int l, String s, String s1, int i1, int j1) {
        if (manager.mangaId == i) {
            String as[] = s1.split("\n");
            String s2;
            String s3;
            if (as.length > 0)
                s2 = as[0];
            else
                s2 = "";
            if (as.length > 1)
                s3 = as[1];
            else
                s3 = "";
            manager.listView.addItem(i, j, l, k, i1, s, s2, s3, j1);
        }
    }

    /**
     * No list or no items shows the empty state. Otherwise the first group opens, the mode is read
     * from the list, and retry and title are hidden.
     */
    public final void onEnd() {
        if (manager.listView == null || manager.listView.getCount() == 0) {
            manager.showEmptyState();
        } else {
            manager.listView.expandGroup(0);
            manager.pauseButton.setVisibility(0);
            manager.startButton.setVisibility(0);
            manager.downloadMode = manager.listView.getBatchState();
            manager.setDownloadMode(manager.downloadMode);
            manager.retryButton.setVisibility(8);
            manager.titleText.setVisibility(8);
            manager.listView.refresh();
        }
    }
}
