package cn.elvetro.manga.logic;

/**
 * One chapter entry from "chapinfo", linked to its MangaDetailResult.
 */
public final class ChapterInfo3 {
	final MangaDetailResult owner;

	public int oscId;
	public int ctype;
	public String name;
	public String url;

	public ChapterInfo3(MangaDetailResult ref) {
		owner = ref;
	}
}
