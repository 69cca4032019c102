/*
 * Serves a single archive, identified by its path, as pages 1..its page count, where page p maps
 * to archive page p-1. advance selects the archive and can resolve a page by its entry name. Until
 * advance succeeds, name is empty and getBitmap returns null. No neighbouring archives are ever
 * added, so extendEnd and extendStart always return null.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.util.PageRange;

public final class NamedPageSource implements PageSource {
    private String name = "";
    private PageRange range = new PageRange();
    private int vertMode = 0;
    private int rtlMode = 1;

    private PageArchive openSource(String folder) {
        ArchiveOpener opener = ArchiveOpener.getInstance();
        PageArchive archive = opener.openPath(folder, vertMode, rtlMode);
        return archive == null ? null : archive;
    }

    @Override
    public final MangaItem getItem(int page) {
        // Builds an item for any page without checking range; count is the number of pages in
        // range, for example 20 for 1..20.
        NamedPageItem ret = new NamedPageItem();
        ret.type = 4;
        ret.key = name;
        ret.index = page - 1;
        ret.count = range.end - range.start + 1;
        return ret;
    }

    @Override
    public final PageRange getRange() {
        PageRange ret = new PageRange(range.start, range.end);
        return ret;
    }

    @Override
    public final int getType() {
        return 4;
    }

    @Override
    public final void init(ChapterSource src, ChapterSource sec, ReaderConfig config) {
    }

    @Override
    public final void setOption(String name, String value) {
        // Accepts r2l values 0 to 2 and vert values 1 or 2 only, and they apply to the next
        // archive opened.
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
        ArchiveOpener.getInstance().clearCache();
    }

    @Override
    public final PageImage getBitmap(int page) {
        if (name.equals(""))
            return null;

        PageArchive archive = openSource(name);
        if (archive == null)
            return null;

        // Global pages start at 1 and archive pages at 0, hence page - 1.
        return archive.loadPage(page - 1);
    }

    @Override
    public final PageMetrics advance(MangaItem pointer) {
        if (pointer.type != 4)
            return null;

        NamedPageItem item = (NamedPageItem) pointer;

        PageArchive archive = null;
        // When the item carries an entry name, its position in the archive replaces item.index on
        // the passed item itself; a name that is not found leaves the old index.
        if (item.name != null) {
            archive = openSource(item.key);
            if (archive != null) {
                int page = archive.indexOf(item.name);
                if (page >= 0) {
                    item.index = page;
                }
            }
        }

        PageMetrics ret = null;
        // Same archive and a page within range: report it without reopening, with loaded false.
        if (item.key.equals(this.name)) {
            int index = item.index + 1;
            if (index < this.range.start || index > this.range.end) {
            } else {
                ret = new PageMetrics();
                ret.startPage = 0;
                ret.endPage = index;
                ret.loaded = false;
                ret.count = this.range.start;
                ret.index = this.range.end;
                return ret;
            }
        }

        // Reuses the archive already opened for the name lookup, if there is one.
        if (archive == null) {
            archive = openSource(item.key);
        }

        if (archive == null)
            return null;

        // name and range change only after the archive has opened: 20 pages give 1..20, and index
        // 4 is reported as page 5.
        this.name = item.key;
        range.start = 1;
        range.end = archive.getPageCount();

        ret = new PageMetrics();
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
        return null;
    }

    @Override
    public final PageRange extendStart() {
        return null;
    }
}
