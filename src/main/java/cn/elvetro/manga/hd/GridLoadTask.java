package cn.elvetro.manga.hd;

import android.view.View;

import cn.elvetro.manga.logic.MangaInfo;
import cn.elvetro.manga.logic.RequestData_Search;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Loads the next page of a ViewNetMangaGrid through its callback, from the item count on, and
 * keeps the page's sort options. The first page shows the status box while it loads, and offers
 * a retry there if it fails; a later page is asked again by pulling up at the end.
 */
final class GridLoadTask extends CompatAsyncTask {
	final ViewNetMangaGrid grid;

	GridLoadTask(ViewNetMangaGrid grid) {
		this.grid = grid;
	}

	@Override
	protected final void onPreExecute() {
		grid.loading = true;
		if (grid.pageCount == 0)
			grid.statusBox.showLoading();
		else
			grid.loadingMore = true;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return grid.callback != null ? grid.callback.loadGridPage(grid.items.size()) : null;
	}

	@Override
	protected final void onCancelled() {
		grid.loading = false;
		grid.loadingMore = false;
	}

	@Override
	protected final void onPostExecute(Object result) {
		grid.loading = false;
		grid.loadingMore = false;
		// a released grid takes no result
		if (grid.gridView == null)
			return;
		grid.refreshLayout.onRefreshComplete();
		grid.lastLoadTime = System.currentTimeMillis();
		RequestData_Search page = (RequestData_Search) result;
		if (page == null || page.returnCode != 0 || page.items == null) {
			if (grid.pageCount == 0)
				grid.statusBox.showMessage(R.string.load_status_failed, R.string.load_status_click_retry);
			return;
		}
		for (MangaInfo manga : page.items) {
			GridItem item = new GridItem();
			item.type = manga.sourceType;
			item.id = manga.mangaId;
			item.logo = manga.logoUrl;
			item.data = manga;
			grid.items.add(item);
		}
		grid.bitmaps = page.sortOptions;
		grid.sortType = page.selectedSort;
		grid.hasMore = page.hasNext;
		if (grid.items.isEmpty())
			grid.showEmptyStatus();
		else
			grid.statusBox.setVisibility(View.GONE);
		grid.pageCount++;
		grid.notifyDataChanged();
	}
}
