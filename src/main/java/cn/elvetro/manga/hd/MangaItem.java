package cn.elvetro.manga.hd;

/**
 * One manga of a ViewNetMangaList: where it is from (0 this server, 1 another site), its id, name,
 * author, latest chapter and cover.
 */
final class MangaItem {
	int source;
	int id;
	String name;
	String author;
	String lastUp;
	String logo;
}
