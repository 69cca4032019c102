/*
 * Dialog button handler that cancels the dialog and then re-enables the detail screen's download
 * button, for any button pressed.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

final class DetailEnableListener implements DialogInterface.OnClickListener {
	final ActivityDetail activity;
	
	DetailEnableListener(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.downloadButton.setEnabled(true);
	}
}
