/*
 * Position record in a cached chapter, built and read by CachedPageSource.
 */
package cn.elvetro.manga.cache;

public final class CachedPageItem extends MangaItem {
    public int sourceId;
    public int key;
    public int index;
    public int count;
    public int variant;
    public int total;
}
