/*
 * Dialog button handler that dismisses its dialog. Dismiss, unlike cancel, does not run the
 * dialog's cancel listener.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

// Referenced classes of package cn.elvetro.manga.hd:
//            ComicDownload

final class DismissClickListener
        implements DialogInterface.OnClickListener {

    final ComicDownload comic;

    DismissClickListener(ComicDownload comicdownload) {
        comic = comicdownload;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
