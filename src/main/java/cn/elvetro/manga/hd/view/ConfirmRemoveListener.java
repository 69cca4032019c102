/*
 * Positive button of the delete confirmation: it dismisses the dialog, then passes the stored task
 * to the grid's deleteItemFiles.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

class ConfirmRemoveListener implements DialogInterface.OnClickListener {

	final DownloadTask task;

	ConfirmRemoveListener(DownloadTask downloaditem) {
		task = downloaditem;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		DownloadTask downloaditem = new DownloadTask(task.grid);

		HDViewUserDownloadGrid.deleteItemFiles(task.grid, task);
	}
}
