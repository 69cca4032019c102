/*
 * Wraps a Bookmark for the bookmark screen by copying its six identifying fields into a new
 * instance, and adds the owning activity and a selection flag that starts false.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.Bookmark;

final class BookmarkPage extends Bookmark
{
	final ActivityBookmark activity;
	boolean selected = false;

	public BookmarkPage(ActivityBookmark activity, Bookmark book)
	{
		this.activity = activity;
		mangaId = book.mangaId;
		chapterId = book.chapterId;
		pageId = book.pageId;
		chapterIndex = book.chapterIndex;
		chapterName = book.chapterName;
		mangaName = book.mangaName;
	}
}
