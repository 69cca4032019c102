/*
 * Dialog button handler that only dismisses its dialog, leaving the owning download activity and
 * its state untouched.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

final class DownloadDismissListener implements DialogInterface.OnClickListener {
	final ActivityDownload activity;
	
	DownloadDismissListener(ActivityDownload activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
