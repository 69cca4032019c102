/*
 * Groups one manga's chapter download records and derives a summary for its list row: a status
 * number, a status text, and counts of chapters and finished chapters. Chapters arrive through
 * addChapter, setChapterState and updateChapter, and each change recomputes the summary and asks
 * the owning ActivityDownload to redraw the row. currentChapter remembers the chapter whose
 * progress was last reported, and setStatus(6) builds its text from it. stop asks the activity's
 * download service to halt the manga and sets unfinished chapters to state 4.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.manga.util.SizeFormatter;

import java.util.ArrayList;
import java.util.Iterator;

final class ComicDownload {
    /**
     * setStatus(6) reads this without a null check, so it has to be set before status 6 is
     * applied.
     */
    private ChapterDownload currentChapter = null;
    public int chapterCount = 0;
    public int comicId = 0;
    /**
     * Records are kept in insertion order and are not deduplicated by chapterId.
     */
    private final ArrayList chapters;
    public int finishedCount = 0;
    public String logoUrl = "";
    public int status = 0;
    public String statusText = "";
    public String title = "";
    final ActivityDownload activity;

    public ComicDownload(final ActivityDownload chapterdownload) {
        chapters = new ArrayList();
        activity = chapterdownload;
    }

    public ComicDownload(final ActivityDownload chapterdownload, final int i, final String s, final ChapterDownload chapterdownload1) {
        chapters = new ArrayList();
        activity = chapterdownload;
        comicId = i;
        title = s;
        addChapter(chapterdownload1);
    }

    /**
     * Linear search that returns the first record with this chapterId, or null when none matches.
     */
    private ChapterDownload findChapter(final int i) {
        for (Iterator iterator = chapters.iterator(); iterator.hasNext(); ) {
            final ChapterDownload chapterdownload = (ChapterDownload) iterator.next();
            if (chapterdownload.chapterId == i)
                return chapterdownload;
        }

        return null;
    }

    /**
     * Recomputes everything from scratch, and status becomes the highest chapter state; for
     * example, states 1, 4 and 6 give 6. When a chapter raises the maximum to 6, updateChapter is
     * called with that chapter's own sizes so currentChapter is set before setStatus(6) needs it.
     */
    private void refreshState() {
        statusText = "";
        int i = 0;
        chapterCount = 0;
        finishedCount = 0;
        status = 0;
        for (Iterator iterator = chapters.iterator(); iterator.hasNext(); ) {
            final ChapterDownload chapterdownload = (ChapterDownload) iterator.next();
            chapterCount = 1 + chapterCount;
            // Only state 1 counts as finished.
            if (chapterdownload.state == 1)
                finishedCount = 1 + finishedCount;
            i = chapterdownload.state;
            // Only a strictly higher state replaces status, so when several chapters are in state
            // 6, the first one reached becomes currentChapter.
            if (i > status) {
                status = i;
                if (status == 6)
                    updateChapter(chapterdownload.chapterId, (int) chapterdownload.totalSize, (int) chapterdownload.downloadedSize, chapterdownload.kind);
            }
        }

        setStatus(status);
        activity.showItemProgress(this);
    }

    /**
     * Sets status and its text. For 6, kinds 0 and 1 show raw counts such as "Ch 3 12/40", and
     * other kinds show formatted byte sizes. For 1, the text shows the number of chapters. Any
     * other value indexes ActivityDownload.statusTextIds, so it must be a valid index there.
     */
    public final void setStatus(final int i) {
        if (i == 6) {
            if (currentChapter.kind == 0 || currentChapter.kind == 1)
                statusText = String.format(activity.getString(R.string.download_status_progress), new Object[]{
                        String.format("%s %d/%d", new Object[]{
                                currentChapter.name, Long.valueOf(currentChapter.downloadedSize), Long.valueOf(currentChapter.totalSize)
                        })
                });
            else
                statusText = String.format(activity.getString(R.string.download_status_progress), new Object[]{
                        String.format("%s %s/%s", new Object[]{
                                currentChapter.name, SizeFormatter.formatFileSize(currentChapter.downloadedSize), SizeFormatter.formatFileSize(currentChapter.totalSize)
                        })
                });
            // status still holds the old value here, so updateStatus runs only on a change into 6,
            // not on every progress update.
            if (status != 6) {
                status = 6;
                activity.updateStatus();
            }
        } else if (i == 1)
            statusText = activity.getString(R.string.download_status_chapters_done, new Object[]{
                    Integer.valueOf(chapters.size())
            });
        else
            statusText = activity.getString(ActivityDownload.statusTextIds[i]);
        status = i;
    }

    /**
     * Appends without checking for an existing chapterId, then recomputes the summary.
     */
    public final void addChapter(final ChapterDownload chapterdownload) {
        chapters.add(chapterdownload);
        refreshState();
    }

    /**
     * An unknown chapter id is ignored. Otherwise the code goes through
     * ChapterDownload.setStateCode and the summary is recomputed.
     */
    public final void setChapterState(final int i, final int j) {
        final ChapterDownload chapterdownload = findChapter(i);
        if (chapterdownload != null) {
            chapterdownload.setStateCode(j);
            refreshState();
        }
    }

    /**
     * Does nothing when no service is bound or when status is already 3, 4 or 1.
     */
    public final void stop() {
        if (activity.downloadService == null || status == 3 || status == 4 || status == 1)
            return;
        // Every chapter not in state 1 is reset to 4 before the service stops the manga.
        for (Iterator iterator = chapters.iterator(); iterator.hasNext(); ) {
            final ChapterDownload chapterdownload = (ChapterDownload) iterator.next();
            if (chapterdownload.state != 1)
                chapterdownload.state = 4;
        }

        activity.downloadService.stopManga(comicId);
        // 3 while the service still holds a task of the manga (pausing), otherwise 4 (paused).
        if (activity.downloadService.hasTasks(comicId))
            setStatus(3);
        else
            setStatus(4);
        // setStatus does not redraw anything itself, so the row and the overall status are
        // refreshed here.
        activity.showItemProgress(this);
        activity.updateStatus();
    }

    /**
     * Records progress for chapter i, where j is the total, k the downloaded size and l the kind.
     * The chapter is looked up again only when the id or kind differs from the cached one. An
     * unknown id leaves currentChapter null and skips setStatus, but the row still redraws while
     * the activity is resumed.
     */
    public final void updateChapter(final int i, final int j, final int k, final int l) {
        if (currentChapter == null || currentChapter.chapterId != i || currentChapter.kind != l)
            currentChapter = findChapter(i);
        if (currentChapter != null) {
            currentChapter.downloadedSize = k;
            currentChapter.totalSize = j;
            if (currentChapter.kind != l)
                currentChapter.kind = l;
            setStatus(6);
        }
        if (activity.resumed)
            activity.showItemProgress(this);
    }
}
