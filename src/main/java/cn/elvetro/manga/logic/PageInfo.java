/*
 * Page and loaded counts for one scanned chapter; for a .buka file both hold the file size.
 */
package cn.elvetro.manga.logic;

final class PageInfo
{
	final MangaCacheTask owner;
	public int pageCount;
	public int loadedCount;

	public PageInfo(MangaCacheTask owner, int pageCount, int loadedCount)
	{
		this.owner = owner;
		this.pageCount = pageCount;
		this.loadedCount = loadedCount;
	}
}
