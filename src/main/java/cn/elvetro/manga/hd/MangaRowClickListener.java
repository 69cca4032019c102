/*
 * Opens the detail of the manga captured when the row was bound. Each row gets its own listener
 * holding its manga, and only the manga's mangaId is passed on.
 */
package cn.elvetro.manga.hd;

import android.view.View;

import cn.elvetro.manga.logic.MangaInfo;

/**
 * A manga row of ActivityRelatedRecom opens the manga's detail.
 */
final class MangaRowClickListener implements View.OnClickListener {
	final ActivityRelatedRecom activity;
	private final MangaInfo manga;

	MangaRowClickListener(ActivityRelatedRecom activity, MangaInfo manga) {
		this.activity = activity;
		this.manga = manga;
	}

	@Override
	public final void onClick(View v) {
		ActivityRelatedRecom.openMangaDetail(activity, manga.mangaId);
	}
}
