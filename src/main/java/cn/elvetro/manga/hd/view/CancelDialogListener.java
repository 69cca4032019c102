/*
 * Cancels the dialog it is attached to when its button is pressed, so any cancel listener set on
 * that dialog also runs.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
		
		final HDActivityDownloadManager activity;
		
		CancelDialogListener(HDActivityDownloadManager activity) {
			super();
			this.activity=activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
		
	}
