/*
 * Receives the manga behind a tapped cell of a manga grid layout.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.MangaInfo;

public interface OnMangaClickListener {

	public void onMangaClick(MangaInfo manga);
}
