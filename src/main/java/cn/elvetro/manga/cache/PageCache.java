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
    static final boolean hasHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    PageSource loader = null;
    LoadCallback listener = null;
    private ReaderConfig sourceConfig = null;
    private final cn.elvetro.manga.logic.PageInfo2 emptyPage = new cn.elvetro.manga.logic.PageInfo2(1200);
    final SparseArray pageCache = new SparseArray();
    private final Map extraHeaders = new HashMap();
    private final TaskQueue loadQueue = new TaskQueue((byte)0);
    final TaskQueue prefetchQueue = new TaskQueue((byte)0);
    private final LoaderAvailability loaderHost = new LoaderAvailability(this);
    
    PageSource obtainLoader(MangaItem mangaItem) {
        PageSource pageSource = null;
        if (this.loader != null && this.loader.getType() != mangaItem.type) {
            reset();
            this.loader = null;
        }
        if (this.loader == null) {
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
                for (String key : (Set<String>)this.extraHeaders.keySet()) {
                    this.loader.setOption(key, (String)this.extraHeaders.get(key));
                }
            }
        }
        return this.loader;
    }
    
    @Override // cn.elvetro.manga.logic.PageSource
    public final cn.elvetro.manga.logic.PageInfo2 getPageInfo(int i) {
        cn.elvetro.manga.logic.PageInfo2 pageInfo2;
        synchronized (this.pageCache) {
            pageInfo2 = (cn.elvetro.manga.logic.PageInfo2)this.pageCache.get(i, this.emptyPage);
        }
        return pageInfo2;
    }
    
    public final void reset() {
        clearCache();
        if (this.loader != null) {
            this.loader.release();
            this.loader = null;
        }
        this.listener = null;
        synchronized (this.pageCache) {
            this.pageCache.clear();
        }
        this.extraHeaders.clear();
    }
    
    @Override // cn.elvetro.manga.logic.PageSource
    public final void loadPage(int i, Object obj, int i2, PageCallback pageCallback) {
        int b = 3;
        PageLoadTask pageLoadTask = new PageLoadTask(this, i, obj, pageCallback);
        switch (i2) {
            case 6:
                b = 6;
                break;
            case 9:
                b = 9;
                break;
        }
        this.loadQueue.enqueue(pageLoadTask, b);
    }
    
    @Override // cn.elvetro.manga.logic.PageSource
    public final void loadPageFlag(int i, boolean z, int i2, PageCallback pageCallback) {
        this.prefetchQueue.clearPending();
        this.loadQueue.enqueue(new PagePreloadTask(this, i, z, i2, pageCallback), 3);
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
    
    public final void putHeader(String str, String str2) {
        this.extraHeaders.put(str, str2);
    }
    
    @Override // cn.elvetro.manga.logic.PageSource
    public final MangaItem getPageDrawable(int i) {
        return this.loader == null ? null : this.loader.getItem(i);
    }
    
    @Override // cn.elvetro.manga.logic.PageSource
    public final void clearCache() {
        this.loadQueue.clearPending();
        this.prefetchQueue.clearPending();
    }
}
