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

    @Override // cn.elvetro.manga.cache.PageArchive
    public final int indexOf(String str) {
        return -1;
    }

    @Override // cn.elvetro.manga.cache.PageArchive
    public final synchronized boolean open(String str, int i, int i2) {
        boolean z = false;
        this.path = str;
        this.archive = new StreamHeader();
        if (this.archive.open(str)) {
            InputStream openEntry = this.archive.openEntry("index2.dat");
            if (openEntry != null) {
                EncryptedIndexReader encryptedIndexReader = new EncryptedIndexReader();
                encryptedIndexReader.setKey(this.archive.width, this.archive.height);
                if (encryptedIndexReader.loadFromStream(openEntry)) {
                    PageIndex pageIndex = new PageIndex();
                    if (pageIndex.loadFromJsonString(this.archive.width, this.archive.height, encryptedIndexReader.toString())) {
                        this.index = pageIndex;
                        z = true;
                    }
                }
                try {
                    openEntry.close();
                } catch (IOException e) {
                }
            }
            if (!z) {
                InputStream openEntry2 = this.archive.openEntry("index.dat");
                if (openEntry2 != null) {
                    PageIndex pageIndex2 = new PageIndex();
                    if (pageIndex2.loadFromStream(this.archive.width, this.archive.height, openEntry2)) {
                        this.index = pageIndex2;
                        z = true;
                    }
                }
            }
        }
        return z;
    }

    @Override // cn.elvetro.manga.cache.PageArchive
    public final synchronized String getPath() {
        return this.path;
    }

    @Override // cn.elvetro.manga.cache.PageArchive
    public final PageImage loadPage(int i) {
        ClipRect[] clipsForPage;
        InputStream openEntry;
        PageImage pageImage = null;
        synchronized (this) {
            if (this.archive != null && this.index != null && i >= 0 && i < this.index.picNames.length) {
                String str = this.index.picNames[i];
                clipsForPage = this.index.getClipsForPage(i);
                openEntry = this.archive.openEntry(str);
                if (openEntry == null) {
                    return null;
                }
            } else {
                return null;
            }
        }
        DecodedBitmap decodeStream = BitmapDecoder.decodeStream(openEntry, BupConfig.getMemoryBudget());
        if (decodeStream != null) {
            PageImage pageImage2 = new PageImage();
            pageImage2.bitmap = decodeStream.bitmap;
            pageImage2.regions = null;
            if (pageImage2.bitmap != null) {
                pageImage2.bounds = new Rect(0, 0, pageImage2.bitmap.getWidth(), pageImage2.bitmap.getHeight());
            }
            if (clipsForPage != null) {
                RangeList rangeList = new RangeList();
                for (int i2 = 0; i2 < clipsForPage.length; i2++) {
                    rangeList.addRange(clipsForPage[i2].top, clipsForPage[i2].bottom);
                }
                pageImage2.regions = rangeList.offsetRanges(0);
            }
            pageImage = pageImage2;
        }
        return pageImage;
    }

    @Override // cn.elvetro.manga.cache.PageArchive
    public final synchronized int getPageCount() {
        return this.index == null ? 0 : this.index.pageCount;
    }
}
