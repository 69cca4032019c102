package cn.elvetro.manga.logic;

/**
 * One chapter of a ChapterListResult. Unset fields stay 0 or empty.
 */
public final class ChapterInfo4 {
	public int chapterId = 0;
	public String title = "";
	public String url = "";
	public String name = "";
	final ChapterListResult parent;
	
	public ChapterInfo4(ChapterListResult parent) {
		this.parent = parent;
	}
}
