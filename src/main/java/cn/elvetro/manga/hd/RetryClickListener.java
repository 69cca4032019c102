/*
 * Dialog button handler that dismisses its dialog and then asks the comic's ActivityDownload to
 * delete that manga.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

// Referenced classes of package cn.elvetro.manga.hd:
//            ActivityDownload,
//            ComicDownload

final class RetryClickListener implements DialogInterface.OnClickListener {

    final ComicDownload comic;

    RetryClickListener(ComicDownload comicdownload) {
        comic = comicdownload;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        comic.activity.deleteManga(comic);
    }
}
