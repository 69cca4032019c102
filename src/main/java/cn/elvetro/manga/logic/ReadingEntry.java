package cn.elvetro.manga.logic;

/**
 * A chapter opened for reading: the manga and its name, the chapter, and the chapter's title
 * lines ("Ch 5\nReunion").
 */
public final class ReadingEntry {
	public int mangaId;
	public String name;
	public int chapterId;
	public String chapterTitles;
}
