package cn.elvetro.manga.hd;

import android.widget.AbsListView;

/**
 * Follows the scrolling of a ViewNetMangaGrid: its direction, and covers held back while it moves
 * and asked for once it stops.
 */
final class GridScrollListener implements AbsListView.OnScrollListener {
	final ViewNetMangaGrid grid;
	private int lastFirst = 0;

	/**
	 * The byte argument only selects this constructor.
	 */
	GridScrollListener(ViewNetMangaGrid grid, byte unused) {
		this.grid = grid;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE)
			ViewNetMangaGrid.loadVisibleLogos(grid);
		else
			ViewNetMangaGrid.markPendingRefresh(grid);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem != lastFirst)
			grid.forwardOrder = firstVisibleItem > lastFirst;
		lastFirst = firstVisibleItem;
	}
}
