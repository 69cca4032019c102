package cn.elvetro.manga.cache;

/**
 * The last five page indexes loaded, matched on comic, chapter and chapterNo.
 */
final class IndexMemoryCache extends BoundedList {
    public IndexMemoryCache() {
        super(5);
    }

    protected final boolean matches(Object obj, Object obj2) {
        PageIndex pageIndex = (PageIndex) obj;
        IndexKey indexKey = (IndexKey) obj2;
        return pageIndex.comicId == indexKey.comicId &&
                pageIndex.chapterId == indexKey.chapterId &&
                pageIndex.chapterNo == indexKey.chapterNo;
    }
}
