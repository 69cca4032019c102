package cn.elvetro.manga.hd;

/**
 * Taps on the bookshelf grid (ViewFavoriteGrid), by manga id.
 */
interface FavoriteItemListener {
	void onFavoriteClick(int id);

	void onFavoriteLongClick(int id, String name);
}
