/*
 * Finds cached ChapterOrder items by comparing their chapter id with a ChapterKey's.
 */
package cn.elvetro.manga.cache;

public final class ChapterOrderCache extends BoundedList
{
    public ChapterOrderCache() {
        super(2);
    }

    @Override // cn.elvetro.manga.cache.BoundedList
    protected final boolean matches(Object item, Object key) {
        return ((ChapterOrder)item).chapterId == ((ChapterKey)key).chapterId;
    }
}
