/*
 * Serves page bitmaps from an archive opened through StreamHeader, using a page index read from
 * one of its entries. open must succeed before loadPage or getPageCount return anything. It stores
 * the archive, then loads the index from index2.dat through EncryptedIndexReader and a JSON parse,
 * falling back to index.dat. loadPage looks up the picture name and clip rows under the object
 * lock, then decodes outside it and turns the clips into the image's regions. close drops both the
 * archive and the index.
 */
package cn.elvetro.manga.cache;

import android.graphics.Rect;

import cn.elvetro.common.bup.BupConfig;
import cn.elvetro.manga.util.BitmapDecoder;
import cn.elvetro.manga.util.DecodedBitmap;
import cn.elvetro.manga.util.EncryptedIndexReader;
import cn.elvetro.manga.util.StreamHeader;

import java.io.IOException;
import java.io.InputStream;

final class IndexedPageProvider implements PageArchive {
    private String path = "";
    private StreamHeader archive = null;
    private PageIndex index = null;

    @Override // cn.elvetro.manga.cache.PageArchive
    public final synchronized void close() {
        if (this.archive != null) {
            this.archive.close();
        }
        this.archive = null;
        this.index = null;
    }

    /**
     * Lookup by name is not supported here; every name gives -1.
     */
    @Override // cn.elvetro.manga.cache.PageArchive
    public final int indexOf(String name) {
        return -1;
    }

    @Override // cn.elvetro.manga.cache.PageArchive
    public final synchronized boolean open(String pageSource, int mode, int splitMode) {
        boolean loaded = false;
        // path and archive are set even when opening fails. A failed open leaves index null, so
        // loadPage then returns null and getPageCount returns 0.
        this.path = pageSource;
        this.archive = new StreamHeader();
        if (this.archive.open(pageSource)) {
            InputStream openEntry = this.archive.openEntry("index2.dat");
            if (openEntry != null) {
                EncryptedIndexReader encryptedIndexReader = new EncryptedIndexReader();
                // The reader is keyed with the archive's width and height, which PageIndex also
                // receives.
                encryptedIndexReader.setKey(this.archive.width, this.archive.height);
                if (encryptedIndexReader.loadFromStream(openEntry)) {
                    PageIndex pageIndex = new PageIndex();
                    if (pageIndex.loadFromJsonString(this.archive.width, this.archive.height, encryptedIndexReader.toString())) {
                        this.index = pageIndex;
                        loaded = true;
                    }
                }
                try {
                    openEntry.close();
                } catch (IOException e) {
                }
            }
            // index.dat is tried only when index2.dat is missing or one of its two parse steps
            // failed.
            if (!loaded) {
                InputStream openEntry2 = this.archive.openEntry("index.dat");
                if (openEntry2 != null) {
                    PageIndex pageIndex2 = new PageIndex();
                    if (pageIndex2.loadFromStream(this.archive.width, this.archive.height, openEntry2)) {
                        this.index = pageIndex2;
                        loaded = true;
                    }
                }
            }
        }
        return loaded;
    }

    @Override // cn.elvetro.manga.cache.PageArchive
    public final synchronized String getPath() {
        return this.path;
    }

    @Override // cn.elvetro.manga.cache.PageArchive
    public final PageImage loadPage(int picIndex) {
        ClipRect[] clipsForPage;
        InputStream openEntry;
        PageImage pageImage = null;
        synchronized (this) {
            // The picture index is bounded by the length of picNames, not by pageCount.
            if (this.archive != null && this.index != null && picIndex >= 0 && picIndex < this.index.picNames.length) {
                String picName = this.index.picNames[picIndex];
                clipsForPage = this.index.getClipsForPage(picIndex);
                openEntry = this.archive.openEntry(picName);
                if (openEntry == null) {
                    return null;
                }
            } else {
                return null;
            }
        }
        // Decoding runs after the lock is released, so other synchronized calls on this provider
        // are not held up by it.
        DecodedBitmap decodeStream = BitmapDecoder.decodeStream(openEntry, BupConfig.getMemoryBudget());
        if (decodeStream != null) {
            PageImage image = new PageImage();
            image.bitmap = decodeStream.bitmap;
            image.regions = null;
            if (image.bitmap != null) {
                image.bounds = new Rect(0, 0, image.bitmap.getWidth(), image.bitmap.getHeight());
            }
            // Each clip's top and bottom become one range; with no clips, regions stays null.
            if (clipsForPage != null) {
                RangeList rangeList = new RangeList();
                for (int i = 0; i < clipsForPage.length; i++) {
                    rangeList.addRange(clipsForPage[i].top, clipsForPage[i].bottom);
                }
                image.regions = rangeList.offsetRanges(0);
            }
            pageImage = image;
        }
        return pageImage;
    }

    @Override // cn.elvetro.manga.cache.PageArchive
    public final synchronized int getPageCount() {
        return this.index == null ? 0 : this.index.pageCount;
    }
}
