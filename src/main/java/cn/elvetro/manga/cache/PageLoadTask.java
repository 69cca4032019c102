/*
 * Queued task that loads one page bitmap and reports it through the callback. It first makes sure
 * the page lies in the loader's current range, asking the loader to extend that range at whichever
 * end the page falls beyond. It then fetches the bitmap, stores the page size in the owner's
 * pageCache and hands the image over. The callback gets code 0 with the image, 1 when the loader
 * returns no bitmap, and 2 when the page lies outside even the extended range.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.logic.PageCallback;
import cn.elvetro.manga.util.PageRange;
import cn.elvetro.manga.util.Task;

final class PageLoadTask implements Task
{
    final PageCache owner;
    private PageCallback callback;
    private int index;
    private Object tag;
    private PageSource loader;
    
    public PageLoadTask(PageCache pageCache, int i, Object obj, PageCallback pageCallback) {
        super();
        this.owner = pageCache;
        this.index = i;
        this.tag = obj;
        this.callback = pageCallback;
        // The loader is captured now; if PageCache swaps loaders before the task runs, this task
        // still uses the old one.
        this.loader = pageCache.loader;
    }
    
    @Override // cn.elvetro.manga.util.Task
    public final int getGroupId() {
        return 1;
    }
    
    @Override // cn.elvetro.manga.util.Task
    public final int getItemId() {
        return this.index;
    }
    
    @Override // cn.elvetro.manga.util.Task
    public final void run() {
        PageRange pageRange;
        // Nothing is reported when the callback or loader is missing or when the range is empty,
        // with start above end.
        if (this.callback != null && this.loader != null && (pageRange = this.loader.getRange()).start <= pageRange.end) {
            if (this.index < pageRange.start) {
                PageRange extendStart = this.loader.extendStart();
                if (extendStart == null || this.index < extendStart.start) {
                    this.callback.onLoaded(2, this.index, this.tag, null, 0);
                    return;
                }
                // onProgress receives the extended range before the page is fetched.
                this.callback.onProgress(extendStart.start, extendStart.end);
            } else if (this.index > pageRange.end) {
                PageRange extendEnd = this.loader.extendEnd();
                if (extendEnd == null || this.index > extendEnd.end) {
                    this.callback.onLoaded(2, this.index, this.tag, null, 0);
                    return;
                }
                this.callback.onProgress(extendEnd.start, extendEnd.end);
            }
            PageImage bitmap = this.loader.getBitmap(this.index);
            if (bitmap != null) {
                cn.elvetro.manga.logic.PageInfo2 pageInfo2 = new cn.elvetro.manga.logic.PageInfo2();
                if (bitmap.bounds == null) {
                    pageInfo2.width = 800;
                    pageInfo2.height = 1200;
                } else {
                    pageInfo2.width = bitmap.bounds.width();
                    pageInfo2.height = bitmap.bounds.height();
                }
                pageInfo2.tiles = bitmap.regions;
                // Written under the same lock that getPageInfo and the trim below take.
                synchronized (this.owner.pageCache) {
                    this.owner.pageCache.put(this.index, pageInfo2);
                }
                cn.elvetro.manga.logic.ImageHolder imageHolder = new cn.elvetro.manga.logic.ImageHolder();
                imageHolder.bitmap = bitmap.bitmap;
                imageHolder.bounds = bitmap.bounds;
                this.callback.onLoaded(0, this.index, this.tag, imageHolder, bitmap.flags);
            } else {
                this.callback.onLoaded(1, this.index, this.tag, null, 0);
            }
            // Once the cache is large, drop page info more than 200 pages away from this one
            synchronized (this.owner.pageCache) {
                if (this.owner.pageCache.size() >= 500) {
                    int i = 0;
                    // i moves on only when an entry is kept, because a removal brings the next key
                    // into slot i. Example: at page 1000, key 750 is removed and key 1150 is kept.
                    while (i < this.owner.pageCache.size()) {
                        int keyAt = this.owner.pageCache.keyAt(i);
                        if (keyAt - this.index <= 200 && this.index - keyAt <= 200) {
                            i++;
                        } else if (PageCache.hasHoneycomb) {
                            this.owner.pageCache.removeAt(i);
                        } else {
                            this.owner.pageCache.delete(keyAt);
                        }
                    }
                }
            }
        }
    }
}
