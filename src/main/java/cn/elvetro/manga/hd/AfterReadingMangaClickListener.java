/*
 * Holds the recommendation view and one manga, and on a click passes the view and that manga's id
 * to the view's static openManga.
 */
package cn.elvetro.manga.hd;

import android.view.View;

import cn.elvetro.manga.logic.MangaInfo;

/**
 * Opens a recommended manga's detail page.
 */
final class AfterReadingMangaClickListener implements View.OnClickListener {
	final ViewRecomAfterReading view;
	final MangaInfo manga;

	AfterReadingMangaClickListener(ViewRecomAfterReading view, MangaInfo manga) {
		this.view = view;
		this.manga = manga;
	}

	@Override
	public final void onClick(View v) {
		ViewRecomAfterReading.openManga(view, manga.mangaId);
	}
}
