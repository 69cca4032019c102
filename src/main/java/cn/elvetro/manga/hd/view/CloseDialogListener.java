/*
 * Closes the dialog by cancelling it, which, unlike a plain dismiss, also triggers any cancel
 * listener set on that dialog.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
		
		final HDActivityDownloadManager activity;
		
		CloseDialogListener(HDActivityDownloadManager activity) {
			super();
			this.activity=activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
		
	}
