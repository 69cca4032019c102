/*
 * Plain mutable holder for one chapter's id, titles, position, url, lock flag, page count and
 * cover.
 */
package cn.elvetro.manga.logic;

public final class ChapterInfo {
    public int id;
    public String title;
    public String subtitle;
    public int index;
    public String url;
    public boolean locked;
    public int pageCount;
    public String coverUrl;
}
