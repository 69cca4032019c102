/*
 * Dialog button handler that cancels the dialog, shows the download dialog again through
 * DownloadHelper, and then re-enables the download button.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

final class DetailRetryListener implements DialogInterface.OnClickListener {
	final ActivityDetail activity;
	
	DetailRetryListener(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		DownloadHelper.show(activity, DownloadHelper.DIALOG_DOWNLOAD, 0, false, activity);
		activity.downloadButton.setEnabled(true);
	}
}
