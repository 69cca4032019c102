package cn.elvetro.manga.cache;

import cn.elvetro.manga.util.PageRange;

/**
 * Reader-level page source built by PageCache for one item type. Pages are numbered globally;
 * getRange gives the loaded span and extendStart/extendEnd widen it by a neighbouring chapter.
 */
interface PageSource {
    MangaItem getItem(int page);

    PageRange getRange();

    int getType();

    void init(ChapterSource source, ChapterSource cacheSource, ReaderConfig config);

    void setOption(String name, String value);

    void release();

    PageImage getBitmap(int page);

    PageMetrics advance(MangaItem item);

    void preload(int page);

    PageRange extendStart();

    PageRange extendEnd();
}
