package cn.elvetro.manga.cache;

/**
 * Position handed to a page source. type picks the source: 1 TrimmedPageItem, 2 CachedPageItem,
 * 3 ArrayPageItem, 4 NamedPageItem.
 */
public class MangaItem {
    public int type = 0;
}
