/*
 * Click handler for a row's button in the download list. It reaches the owning ActivityDownload
 * through the adapter and asks it to show the item menu for the manga id of the ComicDownload
 * captured when the row was bound.
 */
package cn.elvetro.manga.hd;

import android.view.View;

// Referenced classes of package cn.elvetro.manga.hd:
//            DownloadListAdapter, ActivityDownload, ComicDownload

final class ChapterActionListener
        implements View.OnClickListener {

    final ComicDownload item;
    final DownloadListAdapter adapter;

    ChapterActionListener(DownloadListAdapter downloadlistadapter, ComicDownload comicdownload) {
        adapter = downloadlistadapter;
        item = comicdownload;
    }

    public final void onClick(View view) {
        adapter.activity.showItemMenu(item.comicId);
    }
}
