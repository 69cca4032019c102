package cn.elvetro.manga.hd;

/**
 * One entry of a manga grid: its kind (0 a manga of this server, 1 one of another site, 2 a comic
 * show), id, cover, and the data it came with (a MangaInfo, or a ComicShowSearchInfo for kind 2).
 */
final class GridItem {
	int type;
	int id;
	String logo;
	Object data;
}
