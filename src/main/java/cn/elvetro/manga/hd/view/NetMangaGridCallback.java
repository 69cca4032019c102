/*
 * Adds a back-navigation hook to the manga info listener used by the grid fragment.
 */
package cn.elvetro.manga.hd.view;

public interface NetMangaGridCallback extends MangaInfoListener {
	void onNavigateBack();
}
