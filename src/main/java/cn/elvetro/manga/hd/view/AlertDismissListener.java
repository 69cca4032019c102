/*
 * Dialog button handler that dismisses its dialog. It is the OK button of the notice shown when
 * deleting while tasks run.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnClickListener {

	final DownloadTask task;

	AlertDismissListener(DownloadTask downloaditem) {
		task = downloaditem;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
