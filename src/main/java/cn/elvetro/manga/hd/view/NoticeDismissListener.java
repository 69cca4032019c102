/*
 * Dismisses its dialog. It is the OK button of the storage-unavailable notice in
 * TaskActionDialogListener.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

class NoticeDismissListener implements DialogInterface.OnClickListener {
	final DownloadTask task;

	NoticeDismissListener(DownloadTask downloaditem) {
		task = downloaditem;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
