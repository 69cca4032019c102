/*
 * Confirms a chapter download from a dialog. The click cancels the dialog and then asks the
 * download manager activity to start the chapter whose task id was captured at construction.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

final class ConfirmDownloadListener implements DialogInterface.OnClickListener {
		
		final HDActivityDownloadManager activity;
		final int taskId;
		final int type;
		final String title;
		final String path;
		
		ConfirmDownloadListener(HDActivityDownloadManager activity,
				int taskId, int type, String title, String path) {
			this.activity = activity;
			this.taskId = taskId;
			this.type = type;
			this.title = title;
			this.path = path;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			HDActivityDownloadManager.startChapterDownload(activity, taskId);
		}
		
	}
