/*
 * Holds one chapter entry filled in by MangaDetailResult.parse, with a link back to that result.
 */
package cn.elvetro.manga.logic;

public final class MangaDetailChapter {
	final MangaDetailResult owner;

	public int oscId;
	public int ctype;
	public String name;
	public String url;

	public MangaDetailChapter(MangaDetailResult ref) {
		owner = ref;
	}
}
