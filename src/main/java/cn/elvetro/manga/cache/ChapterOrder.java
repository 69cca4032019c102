/*
 * Keeps the page order of one chapter as an array of entries and answers which page id comes
 * before or after a given one. loadPages fills the array from links in reverse. Both neighbour
 * lookups return 0 when the array is unset, when the id is absent, or when the page sits at that
 * end.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.logic.ChapterLink;

final class ChapterOrder {
    public int chapterId = 0;
    public boolean fromLocal = true;
    public PageOrderEntry[] pages = null;

    private int findPageIndex(int pageId) {
        if (this.pages != null) {
            for (int i = 0; i < this.pages.length; i++) {
                if (this.pages[i].pageId == pageId) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    public final int getNextPageId(int pageId) {
        int findPageIndex;
        if (this.pages == null || (findPageIndex = findPageIndex(pageId)) < 0 || findPageIndex >= this.pages.length - 1) {
            return 0;
        }
        return this.pages[findPageIndex + 1].pageId;
    }

    /**
     * The array and each link in it must be non-null; any earlier pages array is replaced, not
     * merged.
     */
    final void loadPages(int chapterId, ChapterLink[] chapterLinkArr) {
        this.chapterId = chapterId;
        this.pages = new PageOrderEntry[chapterLinkArr.length];
        for (int i = 0; i < chapterLinkArr.length; i++) {
            // Reverses the link order: links [A, B, C] become pages [C, B, A].
            ChapterLink chapterLink = chapterLinkArr[(chapterLinkArr.length - 1) - i];
            this.pages[i] = new PageOrderEntry();
            this.pages[i].pageId = chapterLink.cid;
            this.pages[i].startOffset = chapterLink.index;
            this.pages[i].length = chapterLink.type;
            this.pages[i].fileName = chapterLink.title;
        }
    }

    public final int getPrevPageId(int pageId) {
        int findPageIndex;
        if (this.pages == null || (findPageIndex = findPageIndex(pageId)) <= 0) {
            return 0;
        }
        return this.pages[findPageIndex - 1].pageId;
    }
}
