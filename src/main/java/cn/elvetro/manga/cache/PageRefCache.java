/*
 * BoundedList, size argument 5, of open StreamHeader objects, found by a PageKey whose two numbers
 * equal the header's width and height.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.util.StreamHeader;

public final class PageRefCache extends BoundedList {
    protected PageRefCache() {
        super(5);
    }

    protected final boolean matches(Object item, Object key) {
        StreamHeader streamHeader = (StreamHeader) item;
        PageKey pageKey = (PageKey) key;
        // ArchiveRegistry stores the book id and volume in this key, so the comparison is against
        // those two values.
        return streamHeader.width == pageKey.bookId && streamHeader.height == pageKey.page;
    }
}
