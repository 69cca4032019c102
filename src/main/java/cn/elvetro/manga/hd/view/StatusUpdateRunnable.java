/*
 * Posted when a chapter finishes. On the handler thread it passes code 2 to updateItemProgress for
 * that chapter, then notifies the grid.
 */
package cn.elvetro.manga.hd.view;

class StatusUpdateRunnable implements Runnable {
	final DownloadEventListener owner;
	final int mangaId;
	final int chapterId;

	StatusUpdateRunnable(DownloadEventListener downloadeventlistener, int i, int j) {
		owner = downloadeventlistener;
		mangaId = i;
		chapterId = j;
	}

	@Override
	public final void run() {
		HDViewUserDownloadGrid.updateItemProgress(owner.grid, mangaId, chapterId, 2);
		owner.grid.notifyDataChanged();
	}
}
