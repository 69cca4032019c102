/*
 * Dialog button handler for ActivityDownloadManager that cancels its dialog on any button, which
 * also runs the dialog's cancel listener if one is set.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

// Referenced classes of package cn.elvetro.manga.hd:
//            ActivityDownloadManager

final class ManagerCancelListener implements DialogInterface.OnClickListener {

    final ActivityDownloadManager manager;

    ManagerCancelListener(ActivityDownloadManager activitydownloadmanager) {
        manager = activitydownloadmanager;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
