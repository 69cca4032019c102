package cn.elvetro.manga.hd;

/**
 * One manga on the bookshelf as its grid and list show it: the name, a line under it (title), the
 * cover (logo in the grid, cover in the list) and whether it has new chapters. The list's
 * applyBookInfo also fills status and author from the server.
 */
final class FavoriteItem {
	int id;
	String name = "";
	String title = "";
	String logo = "";
	String cover = "";
	String author = "";
	int status;
	boolean upFlag;
	int typeId;
	int flags;
}
