/*
 * Holds a page of MangaInfo entries plus a flag for a further page.
 */
package cn.elvetro.manga.logic;

public final class MangaListResponse extends BaseResponse {

	public boolean hasNext;
	public MangaInfo[] mangaInfos;

}
