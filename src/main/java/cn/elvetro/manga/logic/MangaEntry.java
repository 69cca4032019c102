/*
 * One scanned manga with its ChapterEntry list; syncRemoteStatus may replace the title.
 */
package cn.elvetro.manga.logic;

import java.util.List;

final class MangaEntry
{
	final MangaCacheTask owner;
	public int mangaId = 0;
	public List chapters = null;
	public String title = "";

	public MangaEntry(MangaCacheTask owner, int mangaId, String title, List chapters)
	{
		this.owner = owner;
		this.mangaId = mangaId;
		this.title = title;
		this.chapters = chapters;
	}
}
