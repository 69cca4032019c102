package cn.elvetro.manga.hd;

/**
 * A manga of a ViewNetMangaGrid was tapped.
 */
interface MangaClickListener {
	void onMangaClick(GridItem item);
}
