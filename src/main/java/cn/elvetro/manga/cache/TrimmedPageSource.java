/*
 * Serves indexed chapters as one whole picture per page, and attaches the content areas listed in
 * the chapter's PageIndex as bounds and vertical regions. It keeps a window of chapter keys under
 * one source id. advance opens a chapter and resets range to 1..its page count, and extendEnd and
 * extendStart add neighbouring chapters found through ChapterOrderManager. getItem, getBitmap and
 * preload resolve global pages through locateItem. init supplies the chapter sources and config,
 * and release drops them and clears the shared caches.
 */
package cn.elvetro.manga.cache;

import android.graphics.Rect;

import cn.elvetro.manga.util.PageRange;

public final class TrimmedPageSource implements PageSource {
    ChapterSource source = null;
    ChapterSource cacheSource = null;
    ReaderConfig listener = null;

    /**
     * Source id shared by every chapter in window; advance compares against it to decide whether
     * the window can be reused.
     */
    private int currentId = 0;
    /**
     * Set through setOption; when true, getBitmap crops bounds to the clips plus an 8-pixel
     * margin.
     */
    private boolean removeBorder = false;
    private PageRange range = new PageRange();
    RangeTable window = new RangeTable();

    /**
     * Start 0 and end -1 form an empty range, so every page lookup fails until advance succeeds.
     */
    TrimmedPageSource() {
        this.range.start = 0;
        this.range.end = -1;
    }

    private synchronized TrimmedPageItem locateItem(int page) {
        TrimmedPageItem ret = null;
        // Pages outside range are rejected before the window lookup.
        if (page < this.range.start || page > this.range.end)
            return ret;

        RangeHit hit = this.window.locate(page);
        if (hit == null)
            return ret;

        ret = new TrimmedPageItem();
        ret.type = 1;
        ret.sourceId = this.currentId;
        // The window key is the chapter key, the offset is the page within that chapter, and the
        // length is its page total.
        ret.key = (Integer) hit.key;
        ret.index = hit.offset;
        ret.total = hit.length;
        ret.variant = hit.extra;
        return ret;
    }

    @Override
    public final MangaItem getItem(int page) {
        return locateItem(page);
    }

    @Override
    public final PageRange getRange() {
        PageRange ret = new PageRange(range.start, range.end);
        return ret;
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final void init(ChapterSource src, ChapterSource sec, ReaderConfig config) {
        this.source = src;
        this.cacheSource = sec;
        this.listener = config;
    }

    @Override
    public final void setOption(final String name, final String value) {
        // Only the exact value true turns cropping on; any other value turns it off for later
        // getBitmap calls.
        if (name.equals("remove_border")) {
            removeBorder = value.equals("true");
        }
    }

    @Override
    public final void release() {
        // Drops the sources and window and clears the shared caches, while currentId and range
        // keep their values.
        this.source = null;
        this.cacheSource = null;
        this.listener = null;

        window.clear();

        PageLoader.getInstance().clearCaches();
        IndexCache.getInstance().clearCache();
        ChapterOrderManager.getInstance().clearCache();
        ArchiveRegistry.clearAll();
        ArchiveRegistry.clearAll();
    }

    @Override
    public final PageImage getBitmap(int page) {
        TrimmedPageItem item = locateItem(page);
        if (item == null)
            return null;

        // An offset past the chapter's page total gives null before anything is loaded.
        if (item.index < 0 || item.index >= item.total)
            return null;

        PageLoader loader = PageLoader.getInstance();
        // index serves directly as the picture number, one picture per page.
        ScaledPage p = loader.loadPage(item.sourceId, item.key, item.index, item.variant, source);
        if (p == null || p.bitmap == null)
            return null;

        // Without a page index or clips, the whole picture is returned with no regions.
        PageImage ret = new PageImage();
        ret.bitmap = p.bitmap;
        ret.bounds = new Rect(0, 0, p.bitmap.getWidth(), p.bitmap.getHeight());

        IndexCache index_cache = IndexCache.getInstance();
        PageIndex page_index = index_cache.getIndex(item.sourceId, item.key, item.variant);
        if (page_index == null)
            return ret;

        ClipRect[] clips = page_index.getClipsForPage(item.index);
        if (clips == null)
            return ret;

        // Each clip adds its vertical span to rl and its rectangle to bounds, all divided by the
        // loader scale, so a clip from 100 to 300 at scale 2 adds 50..150.
        RangeList rl = new RangeList();
        // An empty Rect is replaced rather than widened by union, so the first clip sets bounds as
        // it is.
        Rect bounds = new Rect(0, 0, 0, 0);
        for (int i = 0; i < clips.length; i++) {
            rl.addRange((int) (clips[i].top / p.scale), (int) (clips[i].bottom / p.scale));
            bounds.union((int) (clips[i].left / p.scale), (int) (clips[i].top / p.scale),
                    (int) (clips[i].right / p.scale), (int) (clips[i].bottom / p.scale));
        }

        if (removeBorder) {
            // Widens the box by 8 pixels on each side, then intersect keeps it within the bitmap:
            // top 50 becomes 42, while top 4 ends at 0.
            bounds.left -= 8;
            bounds.top -= 8;
            bounds.right += 8;
            bounds.bottom += 8;
            bounds.intersect(ret.bounds);
            ret.bounds = bounds;
            // The regions are given the cropped top, so they share the origin of the new bounds;
            // without cropping, no offset is applied.
            ret.regions = rl.offsetRanges(bounds.top);
        } else {
            ret.regions = rl.offsetRanges(0);
        }

        return ret;
    }

    @Override
    public final PageMetrics advance(MangaItem pointer) {
        if (pointer.type != 1)
            return null;

        TrimmedPageItem item = (TrimmedPageItem) pointer;
        PageMetrics ret = null;

        // Same source and the key already in the window: report the global page without
        // rebuilding.
        if (item.sourceId == this.currentId) {
            // 2147483646 means the key is not in the table
            int base = this.window.getOffsetOf(item.key);
            if (base == 2147483646) {
            } else if (base + item.index < this.range.start || base + item.index > this.range.end) {
            } else {
                ret = new PageMetrics();
                ret.startPage = 0;
                // endPage is base + index, count and index carry range.start and range.end, and
                // loaded false says nothing was rebuilt.
                ret.endPage = base + item.index;
                ret.loaded = false;
                ret.count = this.range.start;
                ret.index = this.range.end;
                return ret;
            }
        }

        ret = new PageMetrics();

        IndexCache index_cache = IndexCache.getInstance();
        // Unlike the lookups in extendEnd and extendStart, this one passes listener to the index
        // cache.
        PageIndex page_index = index_cache.getIndexWithCallback(item.sourceId, item.key, item.variant, listener);
        if (page_index == null)
            return null;

        // Only index is checked here, against the chapter's pageCount.
        if (item.index < 0 || item.index >= page_index.pageCount) {
            // status for a position outside the chapter
            ret.startPage = 2147483645;
            return ret;
        }

        // State changes only after the checks: a 24-page chapter gives range 1..24 and a window of
        // just this key, and index 4 is reported as page 5.
        this.currentId = item.sourceId;
        range.start = 1;
        range.end = page_index.pageCount;

        window.clear();
        window.addFront(range.start, item.key, page_index.pageCount, item.variant);

        ret.startPage = 0;
        ret.endPage = item.index + 1;
        ret.loaded = true;
        ret.count = range.start;
        ret.index = range.end;
        return ret;
    }

    @Override
    public final void preload(int page) {
        TrimmedPageItem item = locateItem(page);
        if (item == null)
            return;

        if (item.index < 0 || item.index >= item.total)
            return;

        PageLoader loader = PageLoader.getInstance();
        // Passes the picture to loader.hasView with cacheSource, whereas getBitmap loads it with
        // source.
        loader.hasView(item.sourceId, item.key, item.index, item.variant, cacheSource);
    }

    @Override
    public final PageRange extendEnd() {
        PageRange ret = null;

        ChapterSource old_source = source;
        // The chapter holding the last page decides the next one; 0 from getNextPage means none,
        // and the range stays unchanged.
        TrimmedPageItem item = locateItem(range.end);
        if (item == null)
            return ret;

        ChapterOrderManager order = ChapterOrderManager.getInstance();
        int next_id = order.getNextPage(item.sourceId, item.key, old_source);
        if (next_id == 0)
            return ret;

        IndexCache index_cache = IndexCache.getInstance();
        PageIndex page_index = index_cache.getIndex(item.sourceId, next_id, item.variant);
        if (page_index == null)
            return ret;

        // Appends after range.end: range 1..24 plus a 16-page chapter becomes 1..40, and the live
        // range field is returned.
        window.addFront(range.end + 1, next_id, page_index.pageCount, item.variant);
        range.end += page_index.pageCount;
        return range;
    }

    @Override
    public final PageRange extendStart() {
        PageRange ret = null;

        ChapterSource old_source = source;
        TrimmedPageItem item = locateItem(range.start);
        if (item == null)
            return ret;

        ChapterOrderManager order = ChapterOrderManager.getInstance();
        int prev_id = order.getPrevPage(item.sourceId, item.key, old_source);
        if (prev_id == 0)
            return ret;

        IndexCache index_cache = IndexCache.getInstance();
        PageIndex page_index = index_cache.getIndex(item.sourceId, prev_id, item.variant);
        if (page_index == null)
            return ret;

        // Prepends so the new chapter ends at range.start - 1: range 1..24 plus a 16-page chapter
        // becomes -15..24.
        window.addBack(range.start - page_index.pageCount, prev_id, page_index.pageCount, item.variant);
        range.start -= page_index.pageCount;
        return range;
    }
}
