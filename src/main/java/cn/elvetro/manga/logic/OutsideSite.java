/*
 * One outside site entry of a MangaDetail; its id, name and logo default to 0 and empty strings.
 */
package cn.elvetro.manga.logic;

public final class OutsideSite {
	public int siteId;
	public String name;
	public String logo;
	
	final MangaDetail owner;
	
	public OutsideSite(MangaDetail owner) {
		this.owner = owner;
		siteId = 0;
		name = "";
		logo = "";
	}
}
