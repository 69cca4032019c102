/*
 * Callback through which BaseNetMangaFragment reports the manga selected in its grid.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.MangaInfo;

public interface MangaInfoListener {
	void onMangaInfoSelected(MangaInfo manga);
}
