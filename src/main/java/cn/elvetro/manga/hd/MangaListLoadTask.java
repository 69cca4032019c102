package cn.elvetro.manga.hd;

import android.view.View;

import cn.elvetro.manga.logic.MangaInfo;
import cn.elvetro.manga.logic.RequestData_Search;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Loads the next page of a ViewNetMangaList through its load listener, from the item count on,
 * and keeps the page's sort options. The first page shows the status box while it loads, and a
 * failure offers a retry there; while more pages follow, the footer reads "Loading" and reaching
 * it loads the next, and after the last the footer says so.
 */
final class MangaListLoadTask extends CompatAsyncTask {
	final ViewNetMangaList list;

	MangaListLoadTask(ViewNetMangaList list) {
		this.list = list;
	}

	@Override
	protected final void onPreExecute() {
		if (list.loadedCount == 0)
			list.statusBox.showLoading();
		else
			list.setFooterState(1);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return list.loadListener != null ? list.loadListener.loadMangaPage(list.loadedCount) : null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// a released list takes no result
		if (list.listView == null)
			return;
		RequestData_Search page = (RequestData_Search) result;
		if (page == null || page.returnCode != 0 || page.items == null) {
			list.showEmptyState();
			return;
		}
		for (MangaInfo manga : page.items) {
			MangaItem item = new MangaItem();
			item.source = manga.sourceType;
			item.id = manga.mangaId;
			item.name = manga.name;
			item.author = manga.author;
			item.lastUp = manga.lastUp;
			item.logo = manga.logoUrl;
			list.items.add(item);
		}
		list.loadedCount += page.items.length;
		list.mangaItems = page.sortOptions;
		list.currentPosition = page.selectedSort;
		list.statusBox.setVisibility(View.GONE);
		ViewNetMangaList.updateFooterVisible(list, true);
		list.setFooterState(page.hasNext ? 1 : 2);
		list.notifyDataChanged();
	}
}
