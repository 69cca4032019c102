/*
 * Dialog button handler that calls cancel() rather than dismiss(), so a cancel listener on the
 * dialog also fires; it is the delete confirmation's negative button.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final DownloadTask task;

	CancelClickListener(DownloadTask downloaditem) {
		task = downloaditem;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
	}
}
