/*
 * Plain holder for one listed item's title, cover, description, author, date, link and position.
 */
package cn.elvetro.manga.logic;

public final class ItemInfo {
	public String title;
	public String cover;
	public String desc;
	public String author;
	public String date;
	public String url;
	public int index;
}
