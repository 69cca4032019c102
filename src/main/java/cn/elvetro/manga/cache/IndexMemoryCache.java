package cn.elvetro.manga.cache;

/**
 * The last five page indexes loaded, matched on comic, chapter and chapterNo.
 */
final class IndexMemoryCache extends BoundedList {
    public IndexMemoryCache() {
        super(5);
    }

    protected final boolean matches(Object item, Object key) {
        PageIndex pageIndex = (PageIndex) item;
        IndexKey indexKey = (IndexKey) key;
        return pageIndex.comicId == indexKey.comicId &&
                pageIndex.chapterId == indexKey.chapterId &&
                pageIndex.chapterNo == indexKey.chapterNo;
    }
}
