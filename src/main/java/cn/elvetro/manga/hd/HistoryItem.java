package cn.elvetro.manga.hd;

/**
 * One manga of the reading history as its grid and list show it: the name (title), the chapter
 * read (detail) and the cover.
 */
final class HistoryItem {
	final Object owner;
	final int id;
	final String title;
	final String detail;
	final String logoUrl;

	HistoryItem(ViewHistoryGrid grid, int id, String title, String detail, String logoUrl) {
		this.owner = grid;
		this.id = id;
		this.title = title;
		this.detail = detail;
		this.logoUrl = logoUrl;
	}

	HistoryItem(ViewHistoryList list, int id, String title, String logoUrl, String detail) {
		this.owner = list;
		this.id = id;
		this.title = title;
		this.detail = detail;
		this.logoUrl = logoUrl;
	}
}
