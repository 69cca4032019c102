package cn.elvetro.manga.hd;

import android.content.DialogInterface;

// Referenced classes of package cn.elvetro.manga.hd:
//            ActivityDownloadManager

final class ConfirmStartListener implements DialogInterface.OnClickListener {

    final ActivityDownloadManager manager;

    ConfirmStartListener(ActivityDownloadManager activitydownloadmanager) {
        manager = activitydownloadmanager;
    }

    /**
     * Dismisses the dialog before deleting the selected chapters.
     */
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        manager.deleteSelected();
    }
}
