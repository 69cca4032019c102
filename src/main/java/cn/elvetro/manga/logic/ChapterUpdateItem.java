package cn.elvetro.manga.logic;

/**
 * One entry of a MangaListResult: a manga with its latest update and, for favourites, the chapter
 * and page the user reached (cid, pic, pageName) and when (opTime).
 */
public final class ChapterUpdateItem {
	final MangaListResult owner;
	public int mangaId;
	public String logo;
	public String logoDir;
	public String name;
	public String author;
	public String lastUp;
	public String lastUpTime;
	public String opTime;
	public String fctxt;
	public int upNo;
	public int lastChap;
	public int rate;
	public int readMode;
	public int cid;
	public int pic;
	public String pageName;

	public ChapterUpdateItem(MangaListResult owner) {
		this.owner = owner;
	}
}
