/*
 * Serves the image files of one folder as pages. open lists the files the image filter accepts,
 * sorts them with BaseComparator and reads each file's size. When splitting is on, a file at least
 * as wide as it is tall is listed twice, so it takes two consecutive page indexes. loadPage works
 * out which half to show by comparing a page's name with its neighbours, then decodes the file and
 * crops that half. Every public method locks on this object.
 */
package cn.elvetro.manga.cache;

import android.graphics.Bitmap;
import android.graphics.Rect;

import cn.elvetro.common.bup.BupConfig;
import cn.elvetro.manga.util.BitmapDecoder;
import cn.elvetro.manga.util.DecodedBitmap;
import cn.elvetro.manga.util.ImageSize;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 由文件夹构成的漫画源
 */
final class FolderPageSource implements PageArchive {
    /**图片页的文件名列表（已排序），可能比文件夹中的图片多（双页拆分）*/
    private List pages = new ArrayList();

    /**图片文件夹的路径*/
    private String dirPath = "";

    /**双页图片的拆分模式*/
    private int splitMode = 1;

    /**根据文件名列表生成页面列表，拆分模式下宽图占两页*/
    private synchronized boolean collectPages(String[] fileNames) {
        // Clearing first means a later open replaces the page list instead of extending it.
        pages.clear();

        // 遍历文件列表
        for (int i = 0; i < fileNames.length; ++i) {
            // 解码图片以获取尺寸信息
            ImageSize sizeInfo = BitmapDecoder
                    .getImageSize(dirPath + fileNames[i]);
            // A file whose size cannot be read, or whose width or height is not positive, is
            // dropped and gets no page index.
            if (sizeInfo != null) {
                int height = sizeInfo.height, width = sizeInfo.width;
                if (width > 0 && height > 0) {
                    // 对于双页模式图片，根据分割模式处理
                    pages.add(fileNames[i]);
                    // Square images count as spreads too. With splitting on, a 1600x1200 file
                    // becomes two pages.
                    if (splitMode != 0 && width >= height) {
                        pages.add(fileNames[i]);
                    }
                }
            }
        }

        return pages.size() != 0;
    }

    /**获取图片的文件名筛选器*/
    private synchronized static FilenameFilter imageFilenameFilter() {
        return new ImageFileFilter();
    }

    @Override
    final synchronized public int indexOf(String name) {
        // 在页面表中查找对应的文件
        for (int i = 0; i < pages.size(); ++i) {
            // The comparison ignores case. For a split spread, the first of its two indexes is
            // returned.
            if (((String) pages.get(i)).equalsIgnoreCase(name)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    final synchronized public PageImage loadPage(int index) {
        PageImage pageItem = null;

        // 检查索引是否越界
        if (index < 0 || index >= pages.size()) {
            return pageItem;
        }

        // 获取当前页面的文件名和前后页的文件名
        String fileName = (String) pages.get(index);
        String prevFileName = index == 0 ? "" : (String) pages.get(index - 1);
        String nextFileName = index == pages.size() - 1 ? "" : (String) pages
                .get(index + 1);

        // 图片内容类型：0-原始图片，1-图片右半部分，2-图片左半部分
        int imageType;
        // Two equal neighbouring names mark the halves of one spread. With splitMode 2, the first
        // index shows the left half and the second the right half. With any other nonzero mode,
        // the order is reversed.
        if (fileName.equals(prevFileName)) {
            imageType = splitMode == 2 ? 1 : 2;
        } else if (fileName.equals(nextFileName)) {
            imageType = splitMode == 2 ? 2 : 1;
        } else {
            imageType = 0;
        }

        // 图片文件路径
        String imagePath = dirPath + fileName;

        // 初始化输出对象
        pageItem = new PageImage();

        DecodedBitmap imageItem;
        if (imageType == 0) {
            // 解码原始图片
            imageItem = BitmapDecoder.decodeFile(imagePath, 1920000);
            if (imageItem != null && imageItem.bitmap != null) {
                pageItem.bitmap = imageItem.bitmap;
                pageItem.regions = null;
                pageItem.bounds = new Rect(0, 0, pageItem.bitmap.getWidth(),
                        pageItem.bitmap.getHeight());
            } else {
                pageItem = null;
            }
        } else {
            // 解码并拆分双页图片
            imageItem = BitmapDecoder.decodeFile(imagePath,
                    BupConfig.getMemoryBudget() * 2);
            if (imageItem != null && imageItem.bitmap != null) {
                // 截取图片的一半
                int left = imageType == 2 ? 0 : imageItem.bitmap.getWidth() / 2;
                Bitmap bitmap = null;
                try {
                    bitmap = Bitmap.createBitmap(imageItem.bitmap, left, 0,
                            imageItem.bitmap.getWidth() / 2,
                            imageItem.bitmap.getHeight());
                } catch (OutOfMemoryError e) {
                    // The full spread is recycled in finally whether or not the crop succeeds. An
                    // out-of-memory crop returns null for the page.
                    return null;
                } finally {
                    imageItem.bitmap.recycle();
                    imageItem.bitmap = null;
                }

                pageItem.bitmap = bitmap;
                pageItem.regions = null;
                if (pageItem.bitmap != null) {
                    pageItem.bounds = new Rect(0, 0, pageItem.bitmap.getWidth(),
                            pageItem.bitmap.getHeight());
                }
            } else {
                pageItem = null;
            }
        }

        return pageItem;
    }

    @Override
    final synchronized public void close() {
        // Only the page list is emptied. dirPath stays, so getPath still reports the last folder.
        pages.clear();
    }

    @Override
    final synchronized public boolean open(String pageSource, int nReserver1, int pageMode) {
        // Only the third argument is used, as the split mode. dirPath gets a trailing slash so
        // that dirPath + fileName forms a file path.
        splitMode = pageMode;

        if (pageSource == null || pageSource.length() == 0) {
            return false;
        }

        // 遍历图片文件夹，筛选出所有图片的文件名
        dirPath = PathUtils.ensureTrailingSlash(pageSource);
        File dir = new File(pageSource);

        if (dir.isDirectory()) {
            String[] fileNames = dir.list(imageFilenameFilter());
            if (fileNames == null) {
                return false;
            }
            Arrays.sort(fileNames, new BaseComparator());
            return collectPages(fileNames);
        } else {
            return false;
        }
    }

    @Override
    final synchronized public String getPath() {
        return dirPath;
    }

    @Override
    final synchronized public int getPageCount() {
        return pages == null ? 0 : pages.size();
    }
}
