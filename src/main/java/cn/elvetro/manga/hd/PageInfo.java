package cn.elvetro.manga.hd;

/**
 * Position of a page in the online reader: manga, chapter, picture index and clip index (0xffff
 * for a whole picture), and the page's name where the source has one.
 */
public final class PageInfo {
	public final int mangaId;
	public final int chapterId;
	public final int page;
	public final int clip;
	public final String name;

	PageInfo(ViewBukaReader view, int mangaId, int chapterId, int page, int clip, String name) {
		this.mangaId = mangaId;
		this.chapterId = chapterId;
		this.page = page;
		this.clip = clip;
		this.name = name;
	}
}
