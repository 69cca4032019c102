/*
 * Holder for a titled chapter group: a description, a checked flag that starts false, and an
 * untyped entry list created empty.
 */
package cn.elvetro.manga.hd.view;

import java.util.ArrayList;

final class ChapterItem
{
	final HDActivityMangaDetail activity;
	public boolean checked = false;
	public String title = "";
	public String description = "";
	public ArrayList items;

	public ChapterItem(HDActivityMangaDetail owner, String itemTitle)
	{
		this.activity = owner;
		items = new ArrayList();
		title = itemTitle;
	}
}
