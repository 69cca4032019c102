package cn.elvetro.manga.logic;

/**
 * One manga on the user's shelf or history grid: where reading stands and whether it has new
 * chapters.
 */
public final class MangaItem {
	public int mangaId;
	public String coverUrl;
	public int chapterId;
	public String chapterTitle;
	public String mangaName;
	public String author;
	public String readTime;
	public boolean hasUpdate;

	public MangaItem(int mangaId, String coverUrl, int chapterId, String chapterTitle, String mangaName, String author, String readTime, boolean hasUpdate) {
		this.mangaId = mangaId;
		this.coverUrl = coverUrl;
		this.chapterId = chapterId;
		this.chapterTitle = chapterTitle;
		this.mangaName = mangaName;
		this.author = author;
		this.readTime = readTime;
		this.hasUpdate = hasUpdate;
	}
}
