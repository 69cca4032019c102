/*
 * Position record that ArrayPageSource produces and reads back: folder, archive name, offset and
 * count.
 */
package cn.elvetro.manga.cache;

public final class ArrayPageItem extends MangaItem {
    public String folder;
    public String name;
    public int index;
    public int count;
}
