package cn.elvetro.manga.hd;

import android.view.View;

/**
 * A tap on a list's footer (a ViewNetListBase or a ViewNetMangaList) loads the next page, until
 * all are loaded.
 */
final class FooterClickListener implements View.OnClickListener {
	final ViewNetListBase list;
	final ViewNetMangaList mangaList;

	FooterClickListener(ViewNetListBase list) {
		this.list = list;
		this.mangaList = null;
	}

	FooterClickListener(ViewNetMangaList list) {
		this.list = null;
		this.mangaList = list;
	}

	@Override
	public final void onClick(View v) {
		if (list != null && !list.endReached)
			list.loadMore();
		else if (mangaList != null && !mangaList.endReached)
			mangaList.loadNextPage();
	}
}
