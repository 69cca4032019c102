package cn.elvetro.manga.cache;

import cn.elvetro.manga.logic.ChapterLink;

final class ChapterOrder {
    public int chapterId = 0;
    public boolean fromLocal = true;
    public PageOrderEntry[] pages = null;

    private int findPageIndex(int i) {
        if (this.pages != null) {
            for (int i2 = 0; i2 < this.pages.length; i2++) {
                if (this.pages[i2].pageId == i) {
                    return i2;
                }
            }
            return -1;
        }
        return -1;
    }

    public final int getNextPageId(int i) {
        int findPageIndex;
        if (this.pages == null || (findPageIndex = findPageIndex(i)) < 0 || findPageIndex >= this.pages.length - 1) {
            return 0;
        }
        return this.pages[findPageIndex + 1].pageId;
    }

    final void loadPages(int i, ChapterLink[] chapterLinkArr) {
        this.chapterId = i;
        this.pages = new PageOrderEntry[chapterLinkArr.length];
        for (int i2 = 0; i2 < chapterLinkArr.length; i2++) {
            ChapterLink chapterLink = chapterLinkArr[(chapterLinkArr.length - 1) - i2];
            this.pages[i2] = new PageOrderEntry();
            this.pages[i2].pageId = chapterLink.cid;
            this.pages[i2].startOffset = chapterLink.index;
            this.pages[i2].length = chapterLink.type;
            this.pages[i2].fileName = chapterLink.title;
        }
    }

    public final int getPrevPageId(int i) {
        int findPageIndex;
        if (this.pages == null || (findPageIndex = findPageIndex(i)) <= 0) {
            return 0;
        }
        return this.pages[findPageIndex - 1].pageId;
    }
}
