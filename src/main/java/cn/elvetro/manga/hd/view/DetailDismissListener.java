/*
 * Stops the detail dialog's pending work when it closes: the load task, the loading indicator and
 * the image queue.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

final class DetailDismissListener implements
		android.content.DialogInterface.OnDismissListener {
	
	final MangaDetailDialog dlg;
	
	DetailDismissListener(MangaDetailDialog dlg) {
		super();
		this.dlg = dlg;
	}

	@Override
	public final void onDismiss(DialogInterface dialoginterface) {
		// Each field can be null: loadTask is set only after a load starts, and the other two only
		// in onCreate.
		if (dlg.loadTask != null)
			dlg.loadTask.cancel(true);
		if (dlg.loadingBox != null)
			dlg.loadingBox.hideLoading();
		if (dlg.loader != null)
			dlg.loader.clearQueue();
	}
}
