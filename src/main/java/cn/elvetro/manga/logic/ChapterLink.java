/*
 * One chapter entry of a MangaDetail, with a SizeMap tied to the same owner for per-resource
 * sizes.
 */
package cn.elvetro.manga.logic;

public final class ChapterLink {
	public int cid;
	public int index;
	public int type;
	public String title;
	public SizeMap sizes;
	public int resSupport;
	
	final MangaDetail owner;
	
	public ChapterLink(MangaDetail owner) {
		this.owner = owner;
		sizes = new SizeMap(owner);
	}
}
