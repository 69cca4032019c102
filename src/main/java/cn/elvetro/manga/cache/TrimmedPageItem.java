/*
 * Position record in an indexed chapter, built and read by TrimmedPageSource.
 */
package cn.elvetro.manga.cache;

public final class TrimmedPageItem extends MangaItem {
    public int sourceId;
    public int key;
    public int index;
    public int variant;
    public int total;
}
