/*
 * Key of a book id and a second number, matched by PageRefCache against StreamHeader width and
 * height.
 */
package cn.elvetro.manga.cache;

final class PageKey {
	public int bookId = 0;
	public int page = 0;

	public PageKey() {
		super();
	}

	public PageKey(int bookId, int page) {
		super();
		this.bookId = bookId;
		this.page = page;
	}
}
