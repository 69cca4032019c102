/*
 * Runs on the grid's handler after a chapter failure, converting the reported state into a grid
 * code before refreshing that chapter.
 */
package cn.elvetro.manga.hd.view;

class ChapterStateRunnable implements Runnable {
	final DownloadEventListener owner;

	final int state;

	final int mangaId;

	final int chapterId;

	ChapterStateRunnable(DownloadEventListener downloadeventlistener, int i,
			int j, int k) {
		owner = downloadeventlistener;
		state = i;
		mangaId = j;
		chapterId = k;
	}

	@Override
	public final void run() {
		int i;
		// For example, state 0 becomes 3, state 5 becomes 4, and state 2 becomes 5.
		switch (state) {
		case 0:
			i = 3;
			break;

		case 5:
			i = 4;
			break;

		default:
			i = 5;
			break;
		}
		HDViewUserDownloadGrid.updateItemProgress(owner.grid, mangaId, chapterId, i);
		owner.grid.notifyDataChanged();
	}
}
