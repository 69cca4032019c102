/*
 * Key naming a book, volume and page; SlotCache matching ignores slot.
 */
package cn.elvetro.manga.cache;

final class PageSlot {
	public int bookId = 0;
	public int volume = 0;
	public int page = 0;
	public int slot = 0;
}
