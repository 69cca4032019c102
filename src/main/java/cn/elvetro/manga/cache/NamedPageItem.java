/*
 * Position record in one named archive, built and read by NamedPageSource.
 */
package cn.elvetro.manga.cache;

public final class NamedPageItem extends MangaItem {
    public String key;
    public int index;
    public int count;
    public String name;
}
