/*
 * Receives the download service's task list for ActivityDownload. onTask runs once per chapter and
 * files the chapter under the ComicDownload with the same manga id, creating one when none exists.
 * onEnd shows the content or the loading layout, copies logo URLs from the history shelf, and
 * refreshes the list and status. When a network is available, it then starts a
 * FetchChapterInfoTask for manga whose name was just their id.
 */
package cn.elvetro.manga.hd;

import android.text.TextUtils;

import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.logic.NetworkState;
import cn.elvetro.manga.service.TaskListener;
import cn.elvetro.manga.util.DateFormatUtil;

import java.util.Iterator;

final class DownloadServiceListener implements TaskListener {

    final ActivityDownload activity;

    DownloadServiceListener(ActivityDownload owner) {
        activity = owner;
    }

    /**
     * Argument order matters: total becomes the chapter's total size and pos its downloaded size.
     */
    public final void onTask(int mid, int cid, int pos, int total, String mname, String cname, int status, int cate) {
        // Tasks that arrive before the items list exists are dropped.
        if (activity.items == null)
            return;
        // cname carries name and subtitle on separate lines. "Ch 1\nPart A" gives "Ch 1" and "Part
        // A", and a missing line gives "".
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
        // A name equal to the numeric id, such as "123" for id 123, marks the manga for a name
        // lookup in onEnd. groupMap uses the id as both key and value, so repeats collapse into
        // one entry.
        if (mname.equals(Integer.toString(mid)))
            activity.groupMap.put(Integer.valueOf(mid), Integer.valueOf(mid));
        ChapterDownload chapter = new ChapterDownload(activity, mid, cid, total, pos, status, chapterName, subtitle, cate);
        // The first comic with a matching id receives the chapter, and addChapter recomputes that
        // comic's status.
        boolean isNewComic = true;
        Iterator iterator = activity.items.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ComicDownload comic = (ComicDownload) iterator.next();
            if (comic.comicId == mid) {
                comic.addChapter(chapter);
                isNewComic = false;
                break;
            }
        } while (true);
        if (isNewComic)
            activity.items.add(new ComicDownload(activity, mid, mname, chapter));
    }

    public final void onEnd() {
        // A missing or empty list leaves the loading layout visible. Otherwise loading is hidden
        // (8 is GONE) and the content is shown (0 is VISIBLE).
        if (activity.items != null && activity.items.size() != 0) {
            if (activity.loadingLayout != null)
                activity.loadingLayout.setVisibility(8);
            if (activity.contentLayout != null)
                activity.contentLayout.setVisibility(0);
            HistoryTable2 historyTable = new HistoryTable2();
            // Logos are filled in only when the history table opens. For each comic, the first
            // shelf entry with the same mid wins; an empty URL is stored empty, and a URL ending
            // in "/" goes through DateFormatUtil.buildLogoPath.
            if (historyTable.open(activity)) {
                HistoryItem shelf[] = historyTable.getShelf();
                if (shelf != null && shelf.length > 0) {
                    for (Iterator iterator = activity.items.iterator(); iterator.hasNext(); ) {
                        ComicDownload comic = (ComicDownload) iterator.next();
                        for (int j = 0; j < shelf.length; j++) {
                            HistoryItem historyitem = shelf[j];
                            if (historyitem.mid == comic.comicId) {
                                String logoUrl = historyitem.logoUrl;
                                if (TextUtils.isEmpty(logoUrl)) {
                                    logoUrl = "";
                                } else if (logoUrl.endsWith("/")) {
                                    logoUrl = DateFormatUtil.buildLogoPath(logoUrl, "");
                                }
                                comic.logoUrl = logoUrl;
                                break;
                            }
                        }

                    }
                }

                // close is reached only after a successful open.
                historyTable.close();
            }
            if (activity.listAdapter != null)
                activity.listAdapter.notifyDataSetChanged();
            activity.updateStatus();
            // Name lookups run only when some manga was marked and the network type is not 0. The
            // ids are copied out in groupMap's value order.
            if (activity.groupMap.size() > 0 && NetworkState.getInstance().getNetworkType() != 0) {
                int mangaIds[] = new int[activity.groupMap.size()];
                Iterator idIterator = activity.groupMap.values().iterator();
                int i = 0;
                while (idIterator.hasNext()) {
                    mangaIds[i] = ((Integer) idIterator.next()).intValue();
                    i++;
                }
                FetchChapterInfoTask fetchTask = new FetchChapterInfoTask(activity, mangaIds);
                fetchTask.executeCompat(new Void[0]);
            }
        } else if (activity.loadingLayout != null) {
            activity.loadingLayout.setVisibility(0);
        }
    }
}
