package cn.elvetro.manga.hd;

import android.view.View;

/**
 * A manga the shake brought up opens its detail.
 */
final class ItemClickListener implements View.OnClickListener {
	final ActivityShake2 activity;
	private final int mangaId;

	ItemClickListener(ActivityShake2 activity, int mangaId) {
		this.activity = activity;
		this.mangaId = mangaId;
	}

	@Override
	public final void onClick(View v) {
		activity.openMangaDetail(mangaId);
	}
}
