/*
 * Dialog button handler that cancels the dialog and then asks the manager to open the reader with
 * the stored id, path and name.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

// Referenced classes of package cn.elvetro.manga.hd:
//            ActivityDownloadManager

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final int fileId;
    final int fileIndex;
    final String fileIdPath;
    final String fileName;
    final ActivityDownloadManager manager;

    DeleteConfirmListener(ActivityDownloadManager activitydownloadmanager, int i, int j, String s, String s1) {
        manager = activitydownloadmanager;
        fileId = i;
        fileIndex = j;
        fileIdPath = s;
        fileName = s1;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // Cancelling first closes the dialog before openReader runs.
        dialoginterface.cancel();
        manager.openReader(fileId, fileIdPath, fileName);
    }
}
