/*
 * Lookup key of a book id and volume, which ArchiveIndexCache compares against ArchiveLocation
 * entries.
 */
package cn.elvetro.manga.cache;

final class ArchiveKey {

	public int bookId = 0;
	public int volume = 0;

	public ArchiveKey() {
		super();
	}

	public ArchiveKey(int bookId, int volume) {
		super();
		this.bookId = bookId;
		this.volume = volume;
	}

}
