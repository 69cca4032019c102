package cn.elvetro.manga.hd;

import android.content.DialogInterface;

/**
 * Closes the notice ViewDownloadList shows when no chapter can be deleted.
 */
final class DialogButtonListener implements DialogInterface.OnClickListener {
	final ViewDownloadList list;

	DialogButtonListener(ViewDownloadList list) {
		this.list = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
