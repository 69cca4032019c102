/*
 * Serves the pages of a folder of archives as one continuous page numbering that starts from one
 * archive and grows by neighbouring archives in folder-list order. advance opens the archive named
 * by an ArrayPageItem and resets range to 1..its page count, with the window holding only that
 * archive. extendEnd and extendStart then append or prepend the next or previous name from names.
 * getItem and getBitmap turn a global page into an archive name and an in-archive offset through
 * window.locate. Until an advance succeeds, names is null and both extend methods return null.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.util.PageRange;

public final class ArrayPageSource implements PageSource {
    /**
     * Folder whose archives make up the current numbering; advance compares against it to decide
     * whether names can be reused.
     */
    private String folder = "";
    /**
     * Global page bounds of every archive in window; start drops below 1 once extendStart
     * prepends.
     */
    private PageRange range = new PageRange();
    private RangeTable window = new RangeTable();
    /**
     * Archive names of folder, in the order the extend methods walk them; null until the first
     * successful advance.
     */
    private String[] names = null;

    /**
     * Both modes are handed to each openPath call, so a change through setOption only affects
     * archives opened afterwards.
     */
    private int vertMode = 0;
    private int rtlMode = 1;

    private PageArchive openSource(String path) {
        ArchiveOpener opener = ArchiveOpener.getInstance();
        PageArchive archive = opener.openPath(path, vertMode, rtlMode);
        return archive == null ? null : archive;
    }

    @Override
    public final MangaItem getItem(int page) {
        // The hit's key is the archive name, its offset the page inside that archive and its
        // length that archive's page count; a page outside the window gives null.
        RangeHit hit = window.locate(page);
        if (hit == null)
            return null;

        ArrayPageItem ret = new ArrayPageItem();
        ret.type = 3;
        ret.folder = folder;
        ret.name = (String) hit.key;
        ret.index = hit.offset;
        ret.count = hit.length;
        return ret;
    }

    @Override
    public final PageRange getRange() {
        // Returns a copy, while extendEnd and extendStart return the live field itself.
        PageRange ret = new PageRange(range.start, range.end);
        return ret;
    }

    @Override
    public final int getType() {
        return 3;
    }

    @Override
    public final void init(ChapterSource src, ChapterSource sec, ReaderConfig config) {
    }

    @Override
    public final void setOption(String name, String value) {
        // r2l accepts 0, 1 or 2 and vert accepts 1 or 2; other names and values are ignored, so
        // vert cannot return to its initial 0.
        if (name.equals("r2l")) {
            if (value.equals("0") || value.equals("1") || value.equals("2")) {
                rtlMode = Integer.parseInt(value);
            }
        } else if (name.equals("vert")) {
            if (value.equals("1") || value.equals("2")) {
                this.vertMode = Integer.parseInt(value);
            }
        }
    }

    @Override
    public final void release() {
        // Empties the window while folder, names and range keep their values, then calls the
        // shared opener's clearCache.
        window.clear();
        ArchiveOpener.getInstance().clearCache();
    }

    @Override
    public final PageImage getBitmap(int page) {
        RangeHit hit = window.locate(page);
        if (hit == null)
            return null;

        // The archive is opened again on each call, from folder joined with the hit's name.
        PageArchive archive = openSource(PathUtils.joinPath(folder, (String) hit.key));
        if (archive == null)
            return null;

        // hit.offset is passed on as the archive's own page index.
        return archive.loadPage(hit.offset);
    }

    @Override
    public final PageMetrics advance(MangaItem pointer) {
        if (pointer.type != 3)
            return null;

        ArrayPageItem item = (ArrayPageItem) pointer;

        // list keeps the cached names unless the item points into another folder, where a failed
        // listing aborts with null.
        String[] list = names;
        if (!item.folder.equals(folder)) {
            list = PathUtils.listArchives(item.folder);
            if (list == null)
                return null;
        } else {
            // 2147483646 means the key is not in the table
            int base = window.getOffsetOf(item.name);
            if (base == 2147483646) {
            } else if (base + item.index < range.start || base + item.index > range.end) {
            } else {
                // Already in the window: endPage is the global page base + index, loaded false
                // says nothing was rebuilt, and count/index carry range.start and range.end.
                PageMetrics ret = new PageMetrics();
                ret.startPage = 0;
                ret.endPage = base + item.index;
                ret.loaded = false;
                ret.count = range.start;
                ret.index = range.end;
                return ret;
            }
        }

        // The archive must open before any state changes, so a failure leaves folder, names, range
        // and window as they were.
        PageArchive archive = openSource(PathUtils.joinPath(item.folder, item.name));
        if (archive == null)
            return null;

        this.folder = item.folder;
        names = list;
        // Numbering restarts at 1: a 20-page archive gives range 1..20, and index 4 is reported
        // below as page 5.
        range.start = 1;
        range.end = archive.getPageCount();

        // The window is rebuilt with this one archive, dropping archives added by earlier extends.
        window.clear();
        window.addFront(range.start, item.name, range.end, 0);

        PageMetrics ret = new PageMetrics();
        ret.startPage = 0;
        ret.endPage = item.index + 1;
        ret.loaded = true;
        ret.count = range.start;
        ret.index = range.end;

        return ret;
    }

    @Override
    public final void preload(int page) {
    }

    @Override
    public final PageRange extendEnd() {
        if (names == null) {
            return null;
        }

        RangeHit hit = window.locate(range.end);
        if (hit == null)
            return null;

        // The last name has no successor, so the loop stops one short; if the next archive fails
        // to open the scan goes on and usually ends in null.
        for (int i = 0; i < names.length - 1; i++) {
            if (names[i].equals(hit.key)) {
                String next_name = names[i + 1];
                PageArchive archive = openSource(PathUtils.joinPath(folder, next_name));
                if (archive != null) {
                    int nr_pages = archive.getPageCount();
                    // New pages follow directly: range 1..20 plus a 15-page next archive places it
                    // at 21 and makes range 1..35.
                    window.addFront(range.end + 1, next_name, nr_pages, 0);
                    range.end += nr_pages;
                    return range;
                }
            }
        }

        return null;
    }

    @Override
    public final PageRange extendStart() {
        if (names == null) {
            return null;
        }

        RangeHit hit = window.locate(range.start);
        if (hit == null)
            return null;

        // Walks backwards and stops at index 1, because the first name has no predecessor.
        for (int i = names.length - 1; i > 0; i--) {
            if (names[i].equals(hit.key)) {
                String prev_name = names[i - 1];
                PageArchive archive = openSource(PathUtils.joinPath(folder, prev_name));
                if (archive != null) {
                    int nr_pages = archive.getPageCount();

                    // The previous archive ends just before range.start: range 1..20 plus a
                    // 12-page predecessor starts it at -11, so global pages can be zero or
                    // negative.
                    window.addBack(range.start - nr_pages, prev_name, nr_pages, 0);
                    range.start -= nr_pages;
                    return range;
                }
            }
        }

        return null;
    }
}
