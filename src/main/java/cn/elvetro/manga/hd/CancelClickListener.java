/*
 * Dialog button handler that cancels its dialog on any click. Cancel, unlike dismiss, also runs
 * the dialog's cancel listener if one is set.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

// Referenced classes of package cn.elvetro.manga.hd:
//            ComicDownload

final class CancelClickListener
        implements DialogInterface.OnClickListener {

    final ComicDownload comic;

    CancelClickListener(ComicDownload comicdownload) {
        comic = comicdownload;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
