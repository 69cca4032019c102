/*
 * Task that warms one page in the loader through preload, after the same range check that
 * PageLoadTask makes. Unlike that task, it reports nothing when the page is out of range or when
 * the callback or loader is missing. The callback sees onProgress only when a range extension
 * takes place.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.logic.PageCallback;
import cn.elvetro.manga.util.PageRange;
import cn.elvetro.manga.util.Task;

final class PageSeekTask implements Task
{
    final PageCache owner;
    private int index;
    private PageCallback callback;
    private PageSource loader;
    
    public PageSeekTask(PageCache pageCache, int i, PageCallback pageCallback) {
        super();
        this.owner = pageCache;
        this.index = i;
        this.callback = pageCallback;
        // The loader is captured when PagePreloadTask creates this task, not when this task runs.
        this.loader = pageCache.loader;
    }
    
    @Override // cn.elvetro.manga.util.Task
    public final int getGroupId() {
        return 0;
    }
    
    @Override // cn.elvetro.manga.util.Task
    public final int getItemId() {
        return this.index;
    }
    
    @Override // cn.elvetro.manga.util.Task
    public final void run() {
        PageRange pageRange;
        if (this.callback != null && this.loader != null && (pageRange = this.loader.getRange()).start <= pageRange.end) {
            if (this.index < pageRange.start) {
                PageRange extendStart = this.loader.extendStart();
                if (extendStart == null || this.index < extendStart.start) {
                    return;
                }
                this.callback.onProgress(extendStart.start, extendStart.end);
            } else if (this.index > pageRange.end) {
                PageRange extendEnd = this.loader.extendEnd();
                if (extendEnd == null || this.index > extendEnd.end) {
                    return;
                }
                this.callback.onProgress(extendEnd.start, extendEnd.end);
            }
            // Reached for pages that lie inside the range, either from the start or after an
            // extension.
            this.loader.preload(this.index);
        }
    }
}
