/*
 * Mutable record for one manga on the detail screen. The constructor copies the id, page count,
 * title, cover URL, author, chapter index, a SizeMap of detail data and a status, and starts an
 * empty untyped extras map.
 */
package cn.elvetro.manga.hd.view;

import java.util.HashMap;

import cn.elvetro.manga.logic.SizeMap;

final class MangaItem
{
	final HDActivityMangaDetail activity;
	public int mangaId;
	public int pageCount;
	public String mangaTitle;
	public String coverUrl;
	public String authorName;
	public int chapterIndex;
	public int status;
	public HashMap extras;
	public SizeMap detailInfo;
	
	public MangaItem(HDActivityMangaDetail owner, int mangaId, int pageCount, String mangaTitle, String coverUrl, String authorName, int chapterIndex, SizeMap detailInfo, int status)
	{
		this.activity = owner;
		this.extras = new HashMap();  
		this.mangaId = mangaId;
		this.pageCount = pageCount;
		this.mangaTitle = mangaTitle;
		this.coverUrl = coverUrl;
		this.authorName = authorName;
		this.chapterIndex = chapterIndex;
		this.detailInfo = detailInfo;
		this.status = status;
	}
}
