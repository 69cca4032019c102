/*
 * One chapter of a chapter-list response, linked back to the ChapterListResult that parsed it.
 */
package cn.elvetro.manga.logic;

public final class ChapterListEntry {
	public int chapterId = 0;
	public String title = "";
	public String url = "";
	public String name = "";
	final ChapterListResult parent;
	
	public ChapterListEntry(ChapterListResult parent) {
		this.parent = parent;
	}
}
