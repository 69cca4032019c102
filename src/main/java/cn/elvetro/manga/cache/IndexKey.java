/*
 * Carries comic id, chapter id and chapter number, which IndexMemoryCache.matches compares field
 * by field against a cached PageIndex.
 */
package cn.elvetro.manga.cache;

/**
 * Lookup key for IndexMemoryCache.
 */
final class IndexKey {
    public int comicId = 0;
    public int chapterId = 0;
    public int chapterNo = 0;

    public IndexKey(int comicId, int chapterId, int chapterNo) {
        this.comicId = comicId;
        this.chapterId = chapterId;
        this.chapterNo = chapterNo;
    }
}
