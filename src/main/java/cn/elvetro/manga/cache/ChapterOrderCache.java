package cn.elvetro.manga.cache;

public final class ChapterOrderCache extends BoundedList
{
    public ChapterOrderCache() {
        super(2);
    }

    @Override // cn.elvetro.manga.cache.BoundedList
    protected final boolean matches(Object obj, Object obj2) {
        return ((ChapterOrder)obj).chapterId == ((ChapterKey)obj2).chapterId;
    }
}
