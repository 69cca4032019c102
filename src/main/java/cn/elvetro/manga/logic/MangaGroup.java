/*
 * Plain holder for a titled, authored group of manga entries.
 */
package cn.elvetro.manga.logic;

public final class MangaGroup {

	public MangaInfo[] items;
	public String title;
	public String author;
	public int count;
	public String url;

}
