/*
 * Drives a progress dialog while a comic's files are processed on the download screen. When
 * processing ends, it removes the comic from the service and the item registry. The dialog follows
 * max and progress updates, and each qualifying file removes its chapter from the service.
 */
package cn.elvetro.manga.hd;

import android.app.ProgressDialog;
import cn.elvetro.manga.util.ProgressCallback;
import cn.elvetro.manga.cache.ItemRegistry;

final class DownloadProgressListener implements ProgressCallback {
	final ActivityDownload activity;
	final ProgressDialog dialog;
	final ComicDownload task;
	
	DownloadProgressListener(ActivityDownload activity, ProgressDialog dialog, ComicDownload task) {
		this.activity = activity;
		this.dialog = dialog;
		this.task = task;
	}
	
	@Override
	public final void onFinished() {
		// The dialog closes first; the removal and the refresh happen only when both the service
		// and the task are present.
		this.dialog.dismiss();
		
		if (activity.downloadService != null && this.task != null) {
			activity.downloadService.deleteManga(this.task.comicId);
			
  		ItemRegistry.getInstance().removeAllOf(this.task.comicId);
			activity.refresh();
		}
	}

	// update max
	@Override
	public final void onMaxChanged(int max) {
		this.dialog.setMax(max);
	}

	// a file has been processed; report its page to the service
	@Override
	public final void onFileProcessed(String file, boolean isLastPage) {
		// Only the last page or a file ending in .buka or .buka.tmp counts, and the id parsed from
		// its path must be non-negative.
		if (activity.downloadService != null && (isLastPage || file.endsWith(".buka") || file.endsWith(".buka.tmp"))) {
			int pageid = ActivityDownload.parseIdFromPath(file);
			if (pageid >= 0 && activity.downloadService != null) {
			  activity.downloadService.deleteChapter(this.task.comicId, pageid);
			}
		}
	}

	// update progress
	@Override
	public final void onProgressChanged(int progress) {
		this.dialog.setProgress(progress);
	}
}
