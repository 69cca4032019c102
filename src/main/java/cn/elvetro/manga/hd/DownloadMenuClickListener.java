/*
 * Handles a choice from the per-comic menu on the download screen. The chosen position is mapped
 * through entry.ids to an action code: 0 deletes the comic, 1 stops it, 2 restarts it through the
 * download dialog, and 3 opens the download manager for it. The comic is looked up by entry.type,
 * and nothing happens when the entry or comic is missing or the position is out of range.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import cn.elvetro.manga.logic.AppPaths;

final class DownloadMenuClickListener implements DialogInterface.OnClickListener {
	final ActivityDownload activity;
	
	private DownloadJob entry;

	public DownloadMenuClickListener(ActivityDownload activity, DownloadJob entry) {
		this.activity = activity;
		
		this.entry = entry;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The menu closes before any action, including before the confirmation and warning dialogs
		// opened below.
		dialog.dismiss();
		
	  ComicDownload task = entry != null ? activity.findItem(entry.type) : null;
	  if (task != null && entry != null) {
	    if (which < entry.ids.length) {
	      if (entry.ids[which] == 0) {
	      	// If the service is absent or deleteManga returns false, a confirmation dialog offers
	      	// retry or cancel instead.
	      	boolean deleted = false;
	      	if (task.activity.downloadService != null) {
	      		deleted = task.activity.downloadService.deleteManga(task.comicId);
	      		if (deleted) task.activity.refresh();
	      	}
	      	
	      	if (!deleted) {
	      		AlertDialog.Builder builder = new AlertDialog.Builder(task.activity);
		        builder.setMessage(task.activity.getString(R.string.download_delete_manga_confirm, task.title));
		        builder.setCancelable(true);
		        builder.setPositiveButton(task.activity.getString(R.string.dialog_ok), new RetryClickListener(task));
		        builder.setNegativeButton(task.activity.getString(R.string.dialog_cancel), new CancelClickListener(task));
		        builder.show();
	      	}
	      } else if (entry.ids[which] == 1) {
	      	task.stop();
	      } else if (entry.ids[which] == 2) {
	        if (task.activity.downloadService != null) {
            // Action 2 skips tasks in status 1 or 5. Without an SD card only the warning shows.
            if (task.status != 1 && task.status != 5) {
              if (!AppPaths.isSdCardMounted()) {
              	AlertDialog.Builder builder = new AlertDialog.Builder(task.activity);
                builder.setMessage(task.activity.getResources().getString(R.string.download_storage_unavailable));
                builder.setCancelable(false);
                builder.setPositiveButton(task.activity.getResources()
                    .getString(R.string.dialog_ok), new DismissClickListener(task));
                builder.show();
                // Returns early so the download dialog is not shown.
                return;
              }
              DownloadHelper.show(task.activity, DownloadHelper.DIALOG_DOWNLOAD, task.comicId, false, task.activity);
            }
	        }
	      } else if (entry.ids[which] == 3) {
	        // Opens ActivityDownloadManager for a result with request code 0, passing the comic
	        // id, the title and a refer value of 0.
	        Intent intent = new Intent();
	        intent.putExtra("downLoadMarMangaId", task.comicId);
	        intent.putExtra("downLoadMarMangaTitle", task.title);
	        intent.putExtra("refer", 0);
	        intent.setClass(task.activity, ActivityDownloadManager.class);
	        task.activity.startActivityForResult(intent, 0);
	      }
	    }
	  }
	}
}
