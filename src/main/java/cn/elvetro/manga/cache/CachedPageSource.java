/*
 * Serves indexed chapters in which each page number maps through a PageIndex to a clip of a source
 * picture, and extends across neighbouring chapters given by ChapterOrderManager. init supplies
 * the chapter sources and config. advance opens a chapter, resetting range to 1..its page count
 * and the window to one chapter key with its variant. extendEnd and extendStart add neighbours.
 * getBitmap and preload resolve a page through locateItem, the index and PageLoader, and getBitmap
 * crops the loaded picture to the clip. A short recent list remembers which picture recently used
 * clips came from; advance reads that back when an item's index is 0.
 */
package cn.elvetro.manga.cache;

import android.graphics.Bitmap;
import android.graphics.Rect;

import cn.elvetro.manga.util.PageRange;

import java.util.LinkedList;

public final class CachedPageSource implements PageSource {
    ChapterSource source = null;
    ChapterSource cacheSource = null;
    ReaderConfig listener = null;

    /**
     * Source id shared by every chapter in the window; locateItem stamps it on each item and
     * advance compares against it.
     */
    private int currentId = 0;
    private PageRange range = new PageRange();
    RangeTable window = new RangeTable();
    /**
     * At most 10 entries mapping (sourceId, key, index) to a picture number, newest first.
     */
    LinkedList<CachedPageItem> recent = new LinkedList<>();

    /**
     * Start 0 and end -1 form an empty range, so locateItem rejects every page until advance
     * succeeds.
     */
    CachedPageSource() {
        this.range.start = 0;
        this.range.end = -1;
    }

    /**
     * Returns the remembered picture number, or 0 when there is none, so a stored 0 reads the same
     * as a miss.
     */
    private synchronized int findCachedSize(int sourceId, int key, int index) {
        for (CachedPageItem item : recent) {
            if (item.sourceId == sourceId && item.key == key && item.index == index) {
                return item.count;
            }
        }
        return 0;
    }

    private synchronized void rememberSize(int sourceId, int key, int index, int count) {
        // Skips keys already held with a nonzero count; since a stored 0 looks like a miss, such
        // entries are added again on each call.
        if (findCachedSize(sourceId, key, index) > 0)
            return;

        CachedPageItem p = new CachedPageItem();
        p.sourceId = sourceId;
        p.key = key;
        p.index = index;
        p.count = count;
        recent.addFirst(p);
        // Holds the list at 10 by dropping the oldest entry from the end.
        if (recent.size() > 10) {
            recent.removeLast();
        }
    }

    private synchronized CachedPageItem locateItem(int page) {
        CachedPageItem ret = null;
        // Pages outside range are rejected before the window is consulted.
        if (page < this.range.start || page > this.range.end)
            return ret;

        RangeHit hit = this.window.locate(page);
        if (hit == null)
            return ret;

        ret = new CachedPageItem();
        ret.type = 2;
        ret.sourceId = this.currentId;
        ret.key = (Integer) hit.key;
        ret.index = hit.offset;
        // count is the picture remembered for this clip, or 0 when unknown; advance uses it when
        // index is 0.
        ret.count = findCachedSize(ret.sourceId, ret.key, ret.index);
        ret.total = hit.length;
        ret.variant = hit.extra;
        return ret;
    }

    private synchronized void clearRecent() {
        recent.clear();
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
        return 2;
    }

    @Override
    public final void init(ChapterSource src, ChapterSource sec, ReaderConfig config) {
        this.source = src;
        this.cacheSource = sec;
        this.listener = config;
    }

    @Override
    public final void setOption(String name, String value) {
    }

    @Override
    public final void release() {
        // Drops the sources and the window and clears the shared loader, index, order and archive
        // caches, while range and currentId keep their values.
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
        CachedPageItem item = locateItem(page);
        if (item == null)
            return null;

        // Rejects an offset past the chapter's page total before the index is read.
        if (item.index < 0 || item.index >= item.total)
            return null;

        IndexCache index_cache = IndexCache.getInstance();
        PageIndex page_index = index_cache.getIndex(item.sourceId, item.key, item.variant);
        if (page_index == null)
            return null;

        // Maps the clip to the picture that holds it; a negative result means there is none.
        int pic_index = page_index.getClipPicNo(item.index);
        if (pic_index < 0)
            return null;

        // Records the clip's picture, so items later built for this page carry it as count.
        rememberSize(item.sourceId, item.key, item.index, pic_index);

        PageLoader loader = PageLoader.getInstance();
        ScaledPage p = loader.loadPage(item.sourceId, item.key, pic_index, item.variant, source);
        if (p == null || p.bitmap == null)
            return null;

        PageImage ret = new PageImage();
        // With no clip data or an empty clip rectangle, the whole picture is the page.
        if (page_index.clips == null || page_index.clips[item.index].left >= page_index.clips[item.index].right
                || page_index.clips[item.index].top >= page_index.clips[item.index].bottom) {
            ret.bitmap = p.bitmap;
            ret.bounds = new Rect(0, 0, p.bitmap.getWidth(), p.bitmap.getHeight());
            return ret;
        }

        // Clip coordinates are divided by the loader's scale to get bitmap pixels, so left 400 at
        // scale 2 becomes 200.
        Rect clip = new Rect((int) (page_index.clips[item.index].left / p.scale),
                (int) (page_index.clips[item.index].top / p.scale),
                (int) (page_index.clips[item.index].right / p.scale),
                (int) (page_index.clips[item.index].bottom / p.scale));
        // The scaled edges can lie past the bitmap, so each side is clamped to it.
        if (clip.left < 0) {
            clip.left = 0;
        }
        if (clip.top < 0) {
            clip.top = 0;
        }
        if (clip.right > p.bitmap.getWidth()) {
            clip.right = p.bitmap.getWidth();
        }
        if (clip.bottom > p.bitmap.getHeight()) {
            clip.bottom = p.bitmap.getHeight();
        }

        // A clip wholly outside the bitmap collapses to nothing and gives null.
        if (clip.left >= clip.right || clip.top >= clip.bottom)
            return null;

        // The page is a sub-bitmap cut to the clip, and its bounds start at 0,0 in its own
        // coordinates.
        ret.bitmap = Bitmap.createBitmap(p.bitmap, clip.left, clip.top, clip.width(), clip.height());
        ret.bounds = new Rect(0, 0, clip.width(), clip.height());
        return ret;
    }

    @Override
    public final PageMetrics advance(MangaItem pointer) {
        if (pointer.type != 2)
            return null;

        CachedPageItem item = (CachedPageItem) pointer;
        PageMetrics ret = null;

        PageIndex page_index = null;
        // Index 0 is resolved through count. The span at that position supplies its first clip
        // (held in clipCount, see PageSpan), and a count outside pageSpans or without a span falls
        // back to clip 0.
        if (item.index == 0) {
            IndexCache index_cache = IndexCache.getInstance();
            page_index = index_cache.getIndexWithCallback(item.sourceId, item.key, item.variant, listener);
            if (page_index == null)
                return null;

            if (item.count < 0 || item.count >= page_index.pageSpans.length
                    || page_index.pageSpans[item.count] == null) {
                item.index = 0;
            } else {
                item.index = page_index.pageSpans[item.count].clipCount;
            }
        }

        if (page_index == null) {
            IndexCache index_cache = IndexCache.getInstance();
            page_index = index_cache.getIndexWithCallback(item.sourceId, item.key, item.variant, listener);
        }

        if (page_index == null)
            return null;

        // Same source and the key already in the window: answer with a global page and keep the
        // current numbering.
        if (item.sourceId == this.currentId) {
            // 2147483646 means the key is not in the table
            int base = this.window.getOffsetOf(item.key);
            if (base == 2147483646) {
            } else if (base + item.index < this.range.start || base + item.index > this.range.end) {
            } else {
                rememberSize(item.sourceId, item.key, item.index, page_index.getClipPicNo(item.index));
                ret = new PageMetrics();
                ret.startPage = 0;
                // endPage is base + index in the window's numbering, count and index carry
                // range.start and range.end, and loaded false says nothing was rebuilt.
                ret.endPage = base + item.index;
                ret.loaded = false;
                ret.count = this.range.start;
                ret.index = this.range.end;
                return ret;
            }
        }

        // Failures before this point return null and leave the previous chapter, range and window
        // untouched.
        ret = new PageMetrics();
        // count and index are both bounds-checked against the page count here.
        if (item.count < 0 || item.count >= page_index.getPageCount()
                || item.index < 0 || item.index >= page_index.getPageCount()) {
            // status for a position outside the chapter
            ret.startPage = 2147483645;
            return ret;
        }

        // State is replaced only after the checks: a 30-page chapter gives range 1..30, and index
        // 4 is reported as page 5.
        this.currentId = item.sourceId;
        range.start = 1;
        range.end = page_index.getPageCount();

        window.clear();
        // The window restarts with just this chapter's key and variant, dropping any neighbours
        // added by earlier extends.
        window.addBack(range.start, item.key, page_index.getPageCount(), item.variant);
        // Remembered pictures from the previous chapters are dropped along with them.
        clearRecent();
        // The clip opened here is reported before getBitmap runs, so its picture is remembered now.
        rememberSize(item.sourceId, item.key, item.index, page_index.getClipPicNo(item.index));

        ret.startPage = 0;
        ret.endPage = item.index + 1;
        ret.loaded = true;
        ret.count = range.start;
        ret.index = range.end;
        return ret;
    }

    @Override
    public final void preload(int page) {
        // Resolves the page as getBitmap does, then passes the picture to loader.hasView with
        // cacheSource instead of loading it with source.
        CachedPageItem item = locateItem(page);
        if (item == null)
            return;

        if (item.index < 0 || item.index >= item.total)
            return;

        IndexCache index_cache = IndexCache.getInstance();
        PageIndex page_index = index_cache.getIndex(item.sourceId, item.key, item.variant);
        if (page_index == null)
            return;

        int pic_index = page_index.getClipPicNo(item.index);
        if (pic_index < 0)
            return;

        PageLoader loader = PageLoader.getInstance();
        loader.hasView(item.sourceId, item.key, pic_index, item.variant, cacheSource);
    }

    @Override
    public final PageRange extendEnd() {
        PageRange ret = null;

        ChapterSource old_source = source;
        // The chapter holding the last page decides the next one; a next id of 0 means there is
        // none and the range stays as it is.
        CachedPageItem item = locateItem(range.end);
        if (item == null)
            return ret;

        ChapterOrderManager order = ChapterOrderManager.getInstance();
        int next_id = order.getNextPage(item.sourceId, item.key, old_source);
        if (next_id == 0)
            return ret;

        IndexCache index_cache = IndexCache.getInstance();
        // The neighbour is looked up under the same source id and variant as the current chapter.
        PageIndex page_index = index_cache.getIndex(item.sourceId, next_id, item.variant);
        if (page_index == null)
            return ret;

        int nr_pages = page_index.getPageCount();
        // Appends after range.end: range 1..30 plus a 25-page next chapter adds pages 31..55, and
        // the live range field is returned.
        window.addFront(range.end + 1, next_id, nr_pages, item.variant);
        range.end += nr_pages;
        return range;
    }

    @Override
    public final PageRange extendStart() {
        PageRange ret = null;

        ChapterSource old_source = source;
        CachedPageItem item = locateItem(range.start);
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

        int nr_pages = page_index.getPageCount();
        // Prepends before range.start: range 1..30 plus a 20-page previous chapter starts it at
        // -19, so pages can be zero or negative.
        window.addBack(range.start - nr_pages, prev_id, nr_pages, item.variant);
        range.start -= nr_pages;
        return range;
    }
}
