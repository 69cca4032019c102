/*
 * Dialog button handler that cancels its dialog whatever button is pressed, without calling the
 * ActivityDownloadManager it holds.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

// Referenced classes of package cn.elvetro.manga.hd:
//            ActivityDownloadManager

final class DialogCancelListener
        implements DialogInterface.OnClickListener {

    final ActivityDownloadManager manager;

    DialogCancelListener(ActivityDownloadManager activitydownloadmanager) {
        manager = activitydownloadmanager;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
