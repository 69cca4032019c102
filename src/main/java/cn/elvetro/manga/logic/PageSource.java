/*
 * Supplies a reader's pages by number: size info, cached drawables, loads whose results go to a
 * PageCallback, and clearing of the cache.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.cache.MangaItem;

public abstract interface PageSource
{
    public abstract MangaItem getPageDrawable(int page);

    public abstract PageInfo2 getPageInfo(int page);

    public abstract void loadPage(int page, Object tag, int flags, PageCallback callback);

    public abstract void loadPageFlag(int page, boolean flag, int flags, PageCallback callback);

    public abstract void clearCache();
}
