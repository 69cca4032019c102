/*
 * Implements the logic layer's PageSource by queueing page work as tasks. It keeps one PageSource
 * loader, chosen by item type in obtainLoader. Page loads, preload plans and page-info requests
 * run on loadQueue; the single-page preloads those plans create run on prefetchQueue. Tasks record
 * page sizes in pageCache, which is guarded by synchronizing on the array itself. The listener and
 * the extra headers set here reach the loader through LoaderAvailability and setOption.
 */
package cn.elvetro.manga.cache;

import android.os.Build;
import android.util.SparseArray;

import cn.elvetro.manga.logic.PageCallback;
import cn.elvetro.manga.util.TaskQueue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class PageCache implements cn.elvetro.manga.logic.PageSource
{
    /**
     * Read by PageLoadTask to choose between removeAt and delete when trimming pageCache.
     */
    static final boolean hasHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    PageSource loader = null;
    LoadCallback listener = null;
    private ReaderConfig sourceConfig = null;
    /**
     * Returned by getPageInfo for any page that has no stored entry.
     */
    private final cn.elvetro.manga.logic.PageInfo2 emptyPage = new cn.elvetro.manga.logic.PageInfo2(1200);
    final SparseArray pageCache = new SparseArray();
    private final Map extraHeaders = new HashMap();
    private final TaskQueue loadQueue = new TaskQueue((byte)0);
    final TaskQueue prefetchQueue = new TaskQueue((byte)0);
    private final LoaderAvailability loaderHost = new LoaderAvailability(this);
    
    PageSource obtainLoader(MangaItem mangaItem) {
        PageSource pageSource = null;
        // An existing loader is reused only while its type matches the item's; otherwise it is
        // released first.
        if (this.loader != null && this.loader.getType() != mangaItem.type) {
            this.loader.release();
            this.loader = null;
        }
        if (this.loader == null) {
            // Types other than 1 to 4 leave loader null, and getPageDrawable then returns null.
            switch (mangaItem.type) {
                case 1:
                    pageSource = new TrimmedPageSource();
                    break;
                case 2:
                    pageSource = new CachedPageSource();
                    break;
                case 3:
                    pageSource = new ArrayPageSource();
                    break;
                case 4:
                    pageSource = new NamedPageSource();
                    break;
            }
            this.loader = pageSource;
            if (this.loader != null) {
                this.loader.init(this.loaderHost, this.loaderHost, this.sourceConfig);
                // Headers are copied only when a loader is created, so putHeader after that does
                // not reach the current loader.
                for (String key : (Set<String>)this.extraHeaders.keySet()) {
                    this.loader.setOption(key, (String)this.extraHeaders.get(key));
                }
            }
        }
        return this.loader;
    }
    
    @Override // cn.elvetro.manga.logic.PageSource
    public final cn.elvetro.manga.logic.PageInfo2 getPageInfo(int page) {
        cn.elvetro.manga.logic.PageInfo2 info;
        synchronized (this.pageCache) {
            info = (cn.elvetro.manga.logic.PageInfo2)this.pageCache.get(page, this.emptyPage);
        }
        return info;
    }
    
    public final void reset() {
        clearCache();
        if (this.loader != null) {
            this.loader.release();
            this.loader = null;
        }
        // sourceConfig is kept across reset; the listener, loader, page sizes and headers are not.
        this.listener = null;
        synchronized (this.pageCache) {
            this.pageCache.clear();
        }
        this.extraHeaders.clear();
    }
    
    @Override // cn.elvetro.manga.logic.PageSource
    public final void loadPage(int page, Object tag, int flags, PageCallback pageCallback) {
        int priority = 3;
        PageLoadTask pageLoadTask = new PageLoadTask(this, page, tag, pageCallback);
        // Only flags 6 and 9 change the priority; any other value is queued at 3.
        switch (flags) {
            case 6:
                priority = 6;
                break;
            case 9:
                priority = 9;
                break;
        }
        this.loadQueue.enqueue(pageLoadTask, priority);
    }
    
    @Override // cn.elvetro.manga.logic.PageSource
    public final void loadPageFlag(int page, boolean forward, int count, PageCallback pageCallback) {
        // Pending preloads from an earlier call are dropped before the new preload plan is queued.
        this.prefetchQueue.clearPending();
        this.loadQueue.enqueue(new PagePreloadTask(this, page, forward, count, pageCallback), 3);
    }
    
    public final void setSourceConfig(ReaderConfig readerConfig) {
        this.sourceConfig = readerConfig;
    }
    
    public final void loadPageInfo(MangaItem manga) {
        this.loadQueue.enqueue(new PageInfoTask(this, manga), 9);
    }
    
    public final void setListener(LoadCallback loadCallback) {
        this.listener = loadCallback;
    }
    
    public final void putHeader(String key, String value) {
        this.extraHeaders.put(key, value);
    }
    
    @Override // cn.elvetro.manga.logic.PageSource
    public final MangaItem getPageDrawable(int page) {
        return this.loader == null ? null : this.loader.getItem(page);
    }
    
    @Override // cn.elvetro.manga.logic.PageSource
    public final void clearCache() {
        this.loadQueue.clearPending();
        this.prefetchQueue.clearPending();
    }
}
