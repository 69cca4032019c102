/*
 * Bridges download-service callbacks to the grid by posting runnables on the grid's handler, so
 * items are updated on the handler's thread instead of the service's.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.service.ProgressListener;

class DownloadEventListener implements ProgressListener {
	final HDViewUserDownloadGrid grid;

	DownloadEventListener(HDViewUserDownloadGrid hdviewuserdownloadgrid) {
		grid = hdviewuserdownloadgrid;
	}

	@Override
	public final void onProgress(int i, int j, long l, long l1, int k) {
		// Progress and finish events are dropped while grid.loading is set. Failures are still
		// posted.
		if (grid.loading == true)
			return;
		
		// Progress also needs loadEnabled. l1 is passed as the runnable's doneBytes and l as its
		// totalBytes.
		if (grid.handler != null && grid.loadEnabled)
			grid.handler.post(new ProgressUpdateRunnable(this, l1, l, i, j, k));
	}

	@Override
	public final void onFinished(int i, int j) {
		if (grid.loading == true) {
			return;
		}
		if (grid.handler != null) {
			grid.handler.post(new StatusUpdateRunnable(this, i, j));
		}
	}

	@Override
	public final void onFailed(int i, int j, int k) {
		// Argument order changes here: the state k goes first, then the manga id i and chapter id
		// j.
		if (grid.handler != null)
			grid.handler.post(new ChapterStateRunnable(this, k, i, j));
	}
}
