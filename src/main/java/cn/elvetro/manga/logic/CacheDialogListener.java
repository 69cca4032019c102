/*
 * Closes the scan result dialog when its button is pressed and hands control back to the owning
 * checker.
 */
package cn.elvetro.manga.logic;

import android.content.DialogInterface;

final class CacheDialogListener implements DialogInterface.OnClickListener{
    final MangaCacheTask task;
    final boolean keepOnDismiss;

    CacheDialogListener(MangaCacheTask mangaCacheTask, boolean keepOnDismiss)
    {
        task = mangaCacheTask;
        this.keepOnDismiss = keepOnDismiss;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	dialog.cancel();
        // If the checker holds a manga list, it reports status itself; otherwise success is
        // signalled first, then the finish and clean-up steps run in that order.
        if (task.owner.mangaList != null)
        {
            task.owner.notifyStatus();
        }
        else
        {
            if (task.owner.callback != null)
                task.owner.callback.onSuccess();
            task.owner.finishCheck();
            task.owner.cleanUpCheck();
        }
    }
}
