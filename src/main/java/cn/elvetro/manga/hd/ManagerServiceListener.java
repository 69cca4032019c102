/*
 * Feeds the download service's task list into ActivityDownloadManager's chapter list view. At the
 * end, it switches the screen between its empty state and the list with its buttons.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.manga.service.TaskListener;

// Referenced classes of package cn.elvetro.manga.hd:
//            ActivityDownloadManager

final class ManagerServiceListener implements TaskListener {

    final ActivityDownloadManager manager;

    ManagerServiceListener(ActivityDownloadManager owner) {
        manager = owner;
    }

    /**
     * Only chapters of the manga on screen are added. total is passed before pos, and cname splits into
     * name and subtitle lines.
     */
    public final void onTask(int mid, int cid, int pos, int total, String mname, String cname, int status, int cate) {
        if (manager.mangaId == mid) {
            // A cname without a newline gives an empty subtitle; for example, "Ch 2" gives the
            // name "Ch 2".
            String lines[] = cname.split("\n");
            String chapterName;
            String subtitle;
            if (lines.length > 0)
                chapterName = lines[0];
            else
                chapterName = "";
            if (lines.length > 1)
                subtitle = lines[1];
            else
                subtitle = "";
            manager.listView.addItem(mid, cid, total, pos, status, mname, chapterName, subtitle, cate);
        }
    }

    public final void onEnd() {
        // A null or empty list shows the empty state. Otherwise the first group is expanded, the
        // pause and start buttons are shown, and retry and title are hidden.
        if (manager.listView == null || manager.listView.getCount() == 0) {
            manager.showEmptyState();
        } else {
            manager.listView.expandGroup(0);
            manager.pauseButton.setVisibility(0);
            manager.startButton.setVisibility(0);
            // downloadMode is read from the list's batch state and passed to setDownloadMode
            // before the list refreshes.
            manager.downloadMode = manager.listView.getBatchState();
            manager.setDownloadMode(manager.downloadMode);
            manager.retryButton.setVisibility(8);
            manager.titleText.setVisibility(8);
            manager.listView.refresh();
        }
    }
}
