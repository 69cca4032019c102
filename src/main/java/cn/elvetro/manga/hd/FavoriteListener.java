package cn.elvetro.manga.hd;

/**
 * Taps on the bookshelf list (ViewFavoriteList), by manga id.
 */
interface FavoriteListener {
	void onFavoriteClick(int id);

	void onFavoriteLongClick(int id, String cover);
}
