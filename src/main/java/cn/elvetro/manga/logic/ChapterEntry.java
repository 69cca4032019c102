/*
 * One chapter found by the downloads scan; type is 1 for a picture folder and 2 for a packed .buka
 * file.
 */
package cn.elvetro.manga.logic;

final class ChapterEntry
{
	final MangaCacheTask owner;
	public int chapterId;
	public PageInfo pageInfo;
	public String title;
	public int type;

	public ChapterEntry(MangaCacheTask owner, int chapterId, PageInfo pageInfo, String title, int type)
	{
		this.owner = owner;
		this.chapterId = chapterId;
		this.pageInfo = pageInfo;
		this.title = title;
		this.type = type;
	}
}
