/*
 * Page entry filled from a ChapterLink by ChapterOrder.loadPages.
 */
package cn.elvetro.manga.cache;

public final class PageOrderEntry {
    public int pageId;
    public int startOffset;
    public int length;
    public String fileName;
}
