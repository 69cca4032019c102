package cn.elvetro.manga.hd;

import android.text.TextUtils;

import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.logic.NetworkState;
import cn.elvetro.manga.service.TaskListener;
import cn.elvetro.manga.util.DateFormatUtil;

import java.util.Iterator;

/**
 * Builds activity.items from the service's chapter records, grouping chapters by comic id.
 */
final class DownloadServiceListener implements TaskListener {

    final ActivityDownload activity;

    DownloadServiceListener(ActivityDownload chapterdownload) {
        activity = chapterdownload;
    }

    /**
     * Argument order matters: l becomes the chapter's total size and k its downloaded size.
     */
    public final void onTask(int i, int j, int k, int l, String s, String s1, int i1, int j1) {
        if (activity.items == null)
            return;
        // s1 carries name and subtitle on separate lines. "Ch 1\nPart A" gives "Ch 1" and "Part
        // A", and a missing line gives "".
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
        // A title that is just the id text, such as "42" for comic 42, queues the comic in
        // groupMap so onFinished fetches its real title.
        if (s.equals(Integer.toString(i)))
            activity.groupMap.put(Integer.valueOf(i), Integer.valueOf(i));
        ChapterDownload chapterdownload = new ChapterDownload(activity, i, j, l, k, i1, s2, s3, j1);
        boolean flag = true;
        Iterator iterator = activity.items.iterator();
        // The chapter joins the first comic with a matching id. If none matches, it starts a new
        // ComicDownload.
        do {
            if (!iterator.hasNext())
                break;
            ComicDownload comicdownload = (ComicDownload) iterator.next();
            if (comicdownload.comicId == i) {
                comicdownload.addChapter(chapterdownload);
                flag = false;
                break;
            }
        } while (true);
        if (flag)
            activity.items.add(new ComicDownload(activity, i, s, chapterdownload));
    }

    /**
     * An empty or null list keeps the loading layout visible (0 is View.VISIBLE, 8 is View.GONE).
     */
    public final void onEnd() {
        if (activity.items != null && activity.items.size() != 0) {
            if (activity.loadingLayout != null)
                activity.loadingLayout.setVisibility(8);
            if (activity.contentLayout != null)
                activity.contentLayout.setVisibility(0);
            HistoryTable2 lasthistorytable2 = new HistoryTable2();
            if (lasthistorytable2.open(activity)) {
                HistoryItem ahistoryitem[] = lasthistorytable2.getShelf();
                if (ahistoryitem != null && ahistoryitem.length > 0) {
                    for (Iterator iterator = activity.items.iterator(); iterator.hasNext(); ) {
                        ComicDownload comicdownload = (ComicDownload) iterator.next();
                        for (int j = 0; j < ahistoryitem.length; j++) {
                            HistoryItem historyitem = ahistoryitem[j];
                            // The logo URL comes from the first shelf entry with the same id, and
                            // an empty value becomes "".
                            if (historyitem.mid == comicdownload.comicId) {
                                String s = historyitem.logoUrl;
                                if (TextUtils.isEmpty(s)) {
                                    s = "";
                                } else if (s.endsWith("/")) {
                                    s = DateFormatUtil.buildLogoPath(s, "");
                                }
                                comicdownload.logoUrl = s;
                                break;
                            }
                        }

                    }
                }

                // The table is closed only when open() succeeded.
                lasthistorytable2.close();
            }
            if (activity.listAdapter != null)
                activity.listAdapter.notifyDataSetChanged();
            activity.updateStatus();
            // Titles are fetched only when some comic is queued and the network type is nonzero.
            if (activity.groupMap.size() > 0 && NetworkState.getInstance().getNetworkType() != 0) {
                int ai[] = new int[activity.groupMap.size()];
                Iterator iterator1 = activity.groupMap.values().iterator();
                int i = 0;
                while (iterator1.hasNext()) {
                    ai[i] = ((Integer) iterator1.next()).intValue();
                    i++;
                }
                FetchChapterInfoTask chapterlistfetchtask = new FetchChapterInfoTask(activity, ai);
                chapterlistfetchtask.executeCompat(new Void[0]);
            }
        } else if (activity.loadingLayout != null) {
            activity.loadingLayout.setVisibility(0);
        }
    }
}
