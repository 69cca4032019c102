/*
 * Confirms a delete. The dialog is dismissed first, and then the download manager's static
 * deleteSelected acts on the activity's current selection.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
		
		final HDActivityDownloadManager activity;
		
		ConfirmDialogListener(HDActivityDownloadManager activity) {
			super();
			this.activity=activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			
			HDActivityDownloadManager.deleteSelected(activity);
		}
		
	}
