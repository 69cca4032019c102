/*
 * Applies one progress tick to the grid on the handler thread. It caches the matching DownloadTask
 * in grid.currentItem so repeated ticks for the same manga skip the lookup.
 */
package cn.elvetro.manga.hd.view;

class ProgressUpdateRunnable implements Runnable {
	final DownloadEventListener owner;
	final long doneBytes;

	final long totalBytes;

	final int mangaId;

	final int chapterId;

	final int state;

	ProgressUpdateRunnable(DownloadEventListener downloadeventlistener, long l,
			long l1, int i, int j, int k) {
		owner = downloadeventlistener;
		doneBytes = l;
		totalBytes = l1;
		mangaId = i;
		chapterId = j;
		state = k;
	}

	@Override
	public final void run() {
		// Acts only when doneBytes is at least totalBytes, and other ticks are dropped.
		if (doneBytes >= totalBytes) {
			if (owner.grid.currentItem == null
					|| owner.grid.currentItem.mangaId != mangaId) {
				owner.grid.currentItem = HDViewUserDownloadGrid.findItem(owner.grid,
						mangaId);
			}
			if (owner.grid.currentItem != null) {
				// state is forwarded as updateProgress's last argument, which becomes the
				// chapter's sortIndex.
				owner.grid.currentItem.updateProgress(chapterId,
						(int) doneBytes, (int) totalBytes, state);
			}
		}
	}
}
