/*
 * Shared singleton that finds the previous or next page id within a chapter. Each lookup goes
 * through loadOrder, which tries the in-memory cache first, then a saved order file on disk, then
 * the remote detail call, and caches what it builds. When a neighbour lookup on a disk-backed
 * order gives 0, the order is rebuilt from the remote source and asked again. That gives a local
 * list that is short, or that lacks the page, a second chance.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.MangaDetail;
import cn.elvetro.manga.logic.UserSessionManager;

import java.io.File;

public final class ChapterOrderManager
{
    private static ChapterOrderManager instance = new ChapterOrderManager();
    private ChapterOrderCache cache = new ChapterOrderCache();
    
    /**
     * With fromCache false, the cache and disk steps are skipped and only the remote call is
     * tried. Returns null when nothing loads, or when the source is null or reports that it cannot
     * load.
     */
    private ChapterOrder loadOrder(int chapterId, ChapterSource chapterSource, boolean fromCache) {
        MangaDetail fromFile;
        if (fromCache) {
            ChapterOrder cached = (ChapterOrder)this.cache.find(new ChapterKey(chapterId));
            if (cached != null) {
                return cached;
            }
            String downloadDir = AppPaths.getDownloadDir(chapterId);
            if (!downloadDir.equals("")) {
                File file = new File(new StringBuilder().append(downloadDir).append("chaporder.dat").toString());
                // The download directory's file is preferred and the cache path is the fallback;
                // both are skipped when getDownloadDir returns an empty string.
                if (!file.exists()) {
                    file = new File(String.format("%s%s", new Object[]{AppPaths.getCachePath(chapterId), "chaporder.dat"}));
                }
                if (file.exists() && (fromFile = MangaDetail.loadFromFile(file.getPath())) != null && fromFile.links != null) {
                    ChapterOrder localOrder = new ChapterOrder();
                    localOrder.fromLocal = true;
                    localOrder.loadPages(chapterId, fromFile.links);
                    this.cache.add(localOrder);
                    return localOrder;
                }
            }
        }
        if (chapterSource == null || !chapterSource.canLoad()) {
            return null;
        }
        // The session title is passed only while a user is logged in; otherwise null is sent.
        MangaDetail detail = new ApiClient().getDetail(chapterId, "", UserSessionManager.getInstance().isLoggedIn() ? UserSessionManager.getInstance().getSession().getTitle() : null);
        if (detail == null || detail.links == null) {
            return null;
        }
        ChapterOrder remoteOrder = new ChapterOrder();
        remoteOrder.loadPages(chapterId, detail.links);
        // fromLocal false keeps getNextPage and getPrevPage from fetching again when this order
        // also returns 0.
        remoteOrder.fromLocal = false;
        this.cache.add(remoteOrder);
        MangaDetail.saveChapterOrder(chapterId, false, detail);
        return remoteOrder;
    }
    
    private ChapterOrderManager() {
        super();
    }
    
    public static ChapterOrderManager getInstance() {
        return instance;
    }
    
    public final int getNextPage(int chapterId, int pageId, ChapterSource chapterSource) {
        ChapterOrder loadOrder = loadOrder(chapterId, chapterSource, true);
        if (loadOrder == null) {
            return 0;
        }
        int nextPageId = loadOrder.getNextPageId(pageId);
        if (nextPageId == 0 && loadOrder.fromLocal) {
            loadOrder = loadOrder(chapterId, chapterSource, false);
            if (loadOrder == null) {
                return 0;
            }
        }
        return loadOrder.getNextPageId(pageId);
    }
    
    public final int getPrevPage(int chapterId, int pageId, ChapterSource chapterSource) {
        ChapterOrder loadOrder = loadOrder(chapterId, chapterSource, true);
        if (loadOrder == null) {
            return 0;
        }
        int prevPageId = loadOrder.getPrevPageId(pageId);
        if (prevPageId == 0 && loadOrder.fromLocal) {
            loadOrder = loadOrder(chapterId, chapterSource, false);
            if (loadOrder == null) {
                return 0;
            }
        }
        return loadOrder.getPrevPageId(pageId);
    }
    
    public final void clearCache() {
        this.cache.evictAll();
    }
}
