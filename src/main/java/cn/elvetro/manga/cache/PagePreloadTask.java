/*
 * Task that replaces any pending preloads with count PageSeekTasks, starting at startIndex and
 * stepping one page at a time, forward or backward.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.logic.PageCallback;
import cn.elvetro.manga.util.Task;

final class PagePreloadTask implements Task
{
    final PageCache owner;
    private int startIndex;
    private int count;
    private boolean forward;
    private PageCallback callback;
    
    public PagePreloadTask(PageCache pageCache, int startIndex, boolean forward, int count, PageCallback pageCallback) {
        super();
        this.owner = pageCache;
        this.startIndex = startIndex;
        this.count = count;
        this.forward = forward;
        this.callback = pageCallback;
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
        // The queue is cleared again here because preloads may have been queued after loadPageFlag
        // cleared it.
        this.owner.prefetchQueue.clearPending();
        // Example: start 10, backward, count 3 queues pages 10, 9 and 8; a count of 0 or less
        // queues none.
        for (int i = 0; i < this.count; i++) {
            this.owner.prefetchQueue.enqueue(new PageSeekTask(this.owner, this.startIndex + (this.forward ? i : -i), this.callback), 3);
        }
    }
}
