/*
 * BoundedList, with a size argument of 5, holding ArchiveLocation entries; a lookup by ArchiveKey
 * matches only when both book id and volume are equal.
 */
package cn.elvetro.manga.cache;

public final class ArchiveIndexCache extends BoundedList {

    protected ArchiveIndexCache() {
        super(5);
    }

    protected final boolean matches(Object item, Object key) {
        ArchiveLocation archiveLocation = (ArchiveLocation) item;
        ArchiveKey archiveKey = (ArchiveKey) key;
        return archiveLocation.bookId == archiveKey.bookId &&
                archiveLocation.volume == archiveKey.volume;
    }

}
