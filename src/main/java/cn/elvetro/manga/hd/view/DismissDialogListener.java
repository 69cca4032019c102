/*
 * Closes the dialog with dismiss rather than cancel, so a cancel listener set on the dialog does
 * not run.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
		
		final HDActivityDownloadManager activity;
		
		DismissDialogListener(HDActivityDownloadManager activity) {
			super();
			this.activity=activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
		
	}
