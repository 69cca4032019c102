/*
 * Background task that asks ApiClient for simple info on a set of manga ids. In onPostExecute, it
 * writes each returned name into the matching ComicDownload, renames that manga in the download
 * service, and refreshes the list.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.ChapterUpdateItem;
import cn.elvetro.manga.logic.MangaListResult;
import cn.elvetro.manga.util.CompatAsyncTask;

final class FetchChapterInfoTask extends CompatAsyncTask {

    private MangaListResult result;
    private int ids[];
    final ActivityDownload activity;

    public FetchChapterInfoTask(ActivityDownload chapterdownload, int ai[]) {
        super();
        activity = chapterdownload;
        ids = ai;
    }

    protected final Object doInBackground(Object aobj[]) {
        // A null or empty id array skips the request and leaves result null, so onPostExecute
        // changes nothing.
        if (ids == null || ids.length == 0) {
            return null;
        } else {
            ApiClient apiclient = new ApiClient();
            // The result is kept in a field rather than returned, and onPostExecute reads it from
            // there.
            result = apiclient.getSimpleInfo(ids);
            return null;
        }
    }

    protected final void onPostExecute(Object obj) {
        super.onPostExecute((Void) obj);
        // No result, a non-zero return code, no items, a null list or no bound service each leave
        // the titles unchanged.
        if (result == null || result.returnCode != 0 || result.items == null || activity.items == null || activity.downloadService == null)
            return;
        for (ChapterUpdateItem chapterupdateitem : result.items) {
            ComicDownload comicdownload = activity.findItem(chapterupdateitem.mangaId);
            // Returned ids with no matching row are skipped.
            if (comicdownload != null) {
                comicdownload.title = chapterupdateitem.name;
                activity.downloadService.renameManga(chapterupdateitem.mangaId, chapterupdateitem.name);
            }
        }

        if (activity.listAdapter != null)
            activity.listAdapter.notifyDataSetChanged();
    }
}
