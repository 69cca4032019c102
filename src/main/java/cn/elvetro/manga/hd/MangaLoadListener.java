package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.RequestData_Search;

/**
 * Gives a ViewNetMangaList its pages: the page of mangas from the given item on (null on
 * failure). Called off the main thread.
 */
interface MangaLoadListener {
	RequestData_Search loadMangaPage(int start);
}
