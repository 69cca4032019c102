package cn.elvetro.manga.logic;

/**
 * One manga found by the scan, with the chapter to resume and the data for its history row.
 */
final class ScannedMangaInfo
{
	final MangaCacheTask owner;
	public int mangaId;
	public String name;
	public String logo;
	public String title;
	public int chapterId;
	public int pageLoadedCount;
	public int lastUpCid;
	public String lastUpTime;
	public int readMode;

	public ScannedMangaInfo(MangaCacheTask owner, int mangaId, String name, String logo, String title, int chapterId, int pageLoadedCount, int lastUpCid, String lastUpTime, int readMode)
	{
		this.owner = owner;
		this.mangaId = mangaId;
		this.name = name;
		this.logo = logo;
		this.title = title;
		this.chapterId = chapterId;
		this.pageLoadedCount = pageLoadedCount;
		this.lastUpCid = lastUpCid;
		this.lastUpTime = lastUpTime;
		this.readMode = readMode;
	}
}
