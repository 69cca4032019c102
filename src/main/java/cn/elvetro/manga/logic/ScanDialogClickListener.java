/*
 * Handles the OK button of the scan summary dialog: it cancels the dialog, then calls the task's
 * completion callback if one was given.
 */
package cn.elvetro.manga.logic;

import android.content.DialogInterface;

final class ScanDialogClickListener implements DialogInterface.OnClickListener {
    final ScanTask task;

    ScanDialogClickListener(ScanTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (this.task.callback != null) {
            this.task.callback.onComplete();
        }
    }
}
