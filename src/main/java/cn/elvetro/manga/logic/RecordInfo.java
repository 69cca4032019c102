/*
 * Plain holder for a record's id, title, index, path, extra text, page count and hash.
 */
package cn.elvetro.manga.logic;

public final class RecordInfo {
	public int id;
	public String title;
	public int index;
	public String path;
	public String extra;
	public int pageCount;
	public String hash;
}
