/*
 * Receives progress from a file deletion pass for one manga and mirrors it in a ProgressDialog.
 * Each processed file that is flagged, or ends in .buka or .buka.tmp, has its chapter id parsed
 * and that chapter removed from the service. On finish the dialog closes, the manga and its
 * registry entries are removed, and the grid reloads.
 */
package cn.elvetro.manga.hd.view;

import android.app.ProgressDialog;

import cn.elvetro.manga.cache.ItemRegistry;
import cn.elvetro.manga.util.ProgressCallback;

class DownloadTaskListener implements ProgressCallback {
	final HDViewUserDownloadGrid grid;
	final ProgressDialog dialog;
	final DownloadTask item;
	
	DownloadTaskListener(HDViewUserDownloadGrid hdviewuserdownloadgrid, ProgressDialog progressdialog, DownloadTask downloaditem) {
		grid = hdviewuserdownloadgrid;
		dialog = progressdialog;
		item = downloaditem;
	}

	@Override
	public final void onFinished() {
		dialog.dismiss();
		// Without a bound service the dialog still closes, but nothing is deleted or reloaded.
		if (grid.service != null && item != null) {
			grid.service.deleteManga(item.mangaId);
	        ItemRegistry.getInstance().removeAllOf(item.mangaId);
			grid.reload();
		}
	}

	@Override
	public final void onMaxChanged(int i) {
		dialog.setMax(i);
	}

	@Override
	public final void onFileProcessed(String s, boolean flag) {
		// A file counts when flag is true or its name has a .buka or .buka.tmp suffix.
		if (grid.service != null && (flag || s.endsWith(".buka") || s.endsWith(".buka.tmp"))) {
			int fileId = HDViewUserDownloadGrid.parseFileId(s);
			// A negative parsed id means there is no chapter to delete.
			if (fileId < 0 || grid.service == null) {
				return;
			}
			grid.service.deleteChapter(item.mangaId, fileId);
		}

	}

	@Override
	public final void onProgressChanged(int i) {
		dialog.setProgress(i);
	}

}
