/*
 * BoundedList, size argument 1, of ScaledPage results, found by book, volume and page.
 */
package cn.elvetro.manga.cache;

/** Maintains a cache of page bitmaps for later display. */
public final class SlotCache extends BoundedList {

	public SlotCache() {
		super(1);
	}

	/**
	 * The key's slot number plays no part in matching.
	 */
	protected final boolean matches(Object item, Object key) {
		ScaledPage scaledPage = (ScaledPage) item;
		PageSlot pageSlot = (PageSlot) key;

		return scaledPage.bookId == pageSlot.bookId &&
				scaledPage.volume == pageSlot.volume &&
				scaledPage.page == pageSlot.page;
	}

	/**
	 * Eviction does nothing here, so an evicted bitmap is not recycled by this cache.
	 */
	protected final void onEvict(Object item) {

	}

}
