/*
 * Serves the pages listed in a PageIndex given at construction. Each file is looked up under the
 * base path set by open, and each page gets vertical regions built from the index's clip
 * rectangles. Only reading the index and resolving the path are synchronized; decoding runs
 * outside the lock.
 */
package cn.elvetro.manga.cache;

import android.graphics.Rect;

import cn.elvetro.manga.util.BitmapDecoder;
import cn.elvetro.manga.util.DecodedBitmap;
import cn.elvetro.manga.util.FileUtils;

/**
 * 用于处理预先给定漫画剪裁信息的漫画页面源.
 */
final class ViewPageSource implements PageArchive {
    /**给定的漫画目录*/
    private String basePath = "";

    /**漫画剪裁信息集*/
    private PageIndex book = null;

    /**构造器*/
    public ViewPageSource(PageIndex pageBook) {
        book = pageBook;
    }

    @Override
    final synchronized public int indexOf(String name) {
        // 检查传入的图片页名是否在漫画目录中
        if (book != null && book.picNames != null) {
            for (int i = 0; i < book.picNames.length; ++i) {
                // Only a name with the ".view" suffix matches, and case is ignored.
                if ((book.picNames[i] + ".view").equalsIgnoreCase(name)) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    final public PageImage loadPage(int picIndex) {
        PageImage image = null;
        String filePath;
        ClipRect[] clips;

        synchronized (this) {
            if (book == null) {
                return image;
            }

            if (picIndex < 0 || picIndex >= book.picNames.length) {
                return image;
            }

            // 获取漫画图片的文件路径
            filePath = PathUtils.joinPath(basePath, book.picNames[picIndex]);
            // The plain name is tried first, then the same name with ".view". If neither exists,
            // the result is null.
            if (!FileUtils.fileExists(filePath)) {
                filePath = PathUtils.joinPath(basePath, book.picNames[picIndex] + ".view");
                if (!FileUtils.fileExists(filePath)) {
                    return image;
                }
            }

            // 获取对应的剪裁信息
            clips = book.getClipsForPage(picIndex);
        }

        // 从指定路径加载图片
        DecodedBitmap imageItem = BitmapDecoder.decodeFile(filePath);

        // 准备输出的对象
        if (imageItem != null) {
            image = new PageImage();
            image.bitmap = imageItem.bitmap;
            image.regions = null;
            if (image.bitmap != null) {
                image.bounds = new Rect(0, 0, image.bitmap.getWidth(),
                        image.bitmap.getHeight());
            }

            if (clips != null) {
                RangeList rangeList = new RangeList();

                for (int i = 0; i < clips.length; ++i) {
                    rangeList.addRange(clips[i].top, clips[i].bottom);
                }

                // Each clip contributes its top and bottom as one range, and offsetRanges(0) reads
                // the collected ranges back as the page's regions.
                image.regions = rangeList.offsetRanges(0);
            }
        }

        return image;
    }

    @Override
    final synchronized public void close() {
        // The index is set only by the constructor, so after close any later open returns false
        // and the page count is 0.
        book = null;
    }

    @Override
    final synchronized public boolean open(String pageSource, int nReserver1, int nReserver2) {
        // The other arguments are ignored. Success depends only on having an index.
        basePath = pageSource;
        return book != null;
    }

    @Override
    final synchronized public String getPath() {
        return basePath;
    }

    @Override
    final synchronized public int getPageCount() {
        return book == null ? 0 : book.pageCount;
    }
}
