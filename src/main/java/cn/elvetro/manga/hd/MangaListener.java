package cn.elvetro.manga.hd;

/**
 * A manga of a ViewNetMangaList was tapped.
 */
interface MangaListener {
	void onMangaClick(MangaItem item);
}
