/*
 * Task that asks the loader to advance to a manga item and reports the outcome through the
 * listener. The loader is picked in the constructor, so obtainLoader runs when loadPageInfo queues
 * the task, not when the task runs.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.util.Task;

final class PageInfoTask implements Task
{
    final PageCache owner;
    private MangaItem item;
    private PageSource loader;
    
    public PageInfoTask(PageCache pageCache, MangaItem mangaItem) {
        super();
        this.owner = pageCache;
        this.item = mangaItem;
        this.loader = pageCache.obtainLoader(mangaItem);
    }
    
    @Override // cn.elvetro.manga.util.Task
    public final int getGroupId() {
        return 0;
    }
    
    @Override // cn.elvetro.manga.util.Task
    public final int getItemId() {
        return 0;
    }
    
    @Override // cn.elvetro.manga.util.Task
    public final void run() {
        PageMetrics pageMetrics;
        // The listener is read at run time; if reset has cleared it, nothing is reported.
        LoadCallback loadCallback = this.owner.listener;
        if (loadCallback != null) {
            if (this.item == null || this.loader == null) {
                pageMetrics = null;
            } else {
                pageMetrics = this.loader.advance(this.item);
            }
            if (pageMetrics == null) {
                MangaItem mangaItem = this.item;
                // A null result, which is also used when the item or loader is missing, reports
                // 2147483646 with 0 and -1.
                loadCallback.onLoadResult(2147483646, 0, -1);
            } else if (pageMetrics.startPage != 0) {
                MangaItem mangaItem = this.item;
                loadCallback.onLoadResult(pageMetrics.startPage, 0, -1);
            } else {
                MangaItem mangaItem = this.item;
                loadCallback.onLoadResult(pageMetrics.endPage, pageMetrics.count, pageMetrics.index);
            }
        }
    }
}
