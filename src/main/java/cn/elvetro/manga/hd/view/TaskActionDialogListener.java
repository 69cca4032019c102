/*
 * Handles a choice from a manga's item menu. The clicked index selects an action code from
 * ActionMenu.actions: 0 deletes, 1 pauses, 2 opens the download dialog when storage is mounted,
 * and 3 opens the manga detail screen. The dialog is dismissed first, and nothing happens if the
 * manga is no longer in the grid.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.content.DialogInterface;
import android.content.Intent;

import cn.elvetro.manga.hd.DownloadHelper;
import cn.elvetro.manga.logic.AppPaths;

class TaskActionDialogListener implements DialogInterface.OnClickListener {
	final HDViewUserDownloadGrid grid;
	private ActionMenu menu;

	public TaskActionDialogListener(HDViewUserDownloadGrid hdviewuserdownloadgrid, ActionMenu actionmenu) {
		grid = hdviewuserdownloadgrid;
		menu = actionmenu;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		DownloadTask downloaditem = HDViewUserDownloadGrid.findItem(grid, menu.mangaId);
		if (downloaditem != null) {
			// Indexes past the end of the actions array are ignored.
			if (menu == null || i >= menu.actions.length)
				return;
			if (menu.actions[i] == 0) {
				// While the service still has tasks for the manga, deletion only shows a notice
				// that cannot be cancelled.
				if (downloaditem.grid.service != null && downloaditem.grid.service.hasTasks(downloaditem.mangaId)) {
					android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(
							downloaditem.grid.getContext());
					builder1.setMessage(downloaditem.grid.getContext().getString(
							R.string.download_delete_while_running));
					builder1.setTitle(downloaditem.grid.getContext().getString(
							R.string.dialog_title_notice));
					builder1.setCancelable(false);
					builder1.setPositiveButton(downloaditem.grid.getContext().getString(
							R.string.dialog_ok), new AlertDismissListener(downloaditem));
					builder1.show();
				} else {
					// The confirmation names the manga. OK goes to ConfirmRemoveListener, which
					// deletes the files, and Cancel just cancels.
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
							downloaditem.grid.getContext());
					builder.setMessage(downloaditem.grid.getContext().getString(
							R.string.download_delete_manga_confirm, new Object[] { downloaditem.mangaName }));
					builder.setCancelable(true);
					builder.setPositiveButton(
							downloaditem.grid.getContext().getString(R.string.dialog_ok), new ConfirmRemoveListener(downloaditem));
					builder.setNegativeButton(
							downloaditem.grid.getContext().getString(R.string.dialog_cancel), new CancelClickListener(downloaditem));
					builder.show();
				}
			} else if (menu.actions[i] == 1) {
				// Pausing is handed to the task, which skips items already pausing, paused or
				// finished.
				downloaditem.pause();
			} else if (menu.actions[i] == 2) {
				// Download is offered only with a bound service and when the status is neither 1
				// nor 5.
				if (downloaditem.grid.service != null && downloaditem.status != 1 && downloaditem.status != 5) {
					// Without storage only the notice shows; the download request is not made.
					if (!AppPaths.isSdCardMounted()) {
						android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(
								downloaditem.grid.getContext());
						builder2.setMessage(downloaditem.grid.getResources().getString(
								R.string.download_storage_unavailable));
						builder2.setCancelable(false);
						builder2.setPositiveButton(downloaditem.grid.getResources().getString(
								R.string.dialog_ok), new NoticeDismissListener(downloaditem));
						builder2.show();
						return;
					}
					// The grid itself is passed as DownloadHelper.show's last argument.
					DownloadHelper.show(downloaditem.grid.getContext(), DownloadHelper.DIALOG_DOWNLOAD, downloaditem.mangaId, false,
							downloaditem.grid);
				}
			} else if (menu.actions[i] == 3) {
				// The detail screen receives the id and name under the mid and mname extras.
				Intent intent = new Intent(downloaditem.grid.getContext(), HDActivityMangaDetail.class);
				intent.putExtra("mid", downloaditem.mangaId);
				intent.putExtra("mname", downloaditem.mangaName);
				downloaditem.grid.getContext().startActivity(intent);
			}
		}
	}
}
