/*
 * Serves the image entries of one ZIP or RAR file as numbered pages. open stores the decode and
 * split modes and closes any earlier reader. It then gets a reader from ArchiveFactory by
 * extension and collects the image entries in the order listEntries returns them. loadPage opens
 * an entry twice, first to read its size and then to decode it. It chooses a memory budget and an
 * optional split according to whether the picture is wider than it is tall. Every method that
 * touches the reader or the entry list locks on this object.
 */
package cn.elvetro.manga.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.elvetro.common.bup.BupConfig;
import cn.elvetro.manga.util.BitmapDecoder;
import cn.elvetro.manga.util.DecodedBitmap;
import cn.elvetro.manga.util.ImageSize;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 全本压缩包形式的漫画源
 */
final class ArchivePageSource implements PageArchive {
    /**用于访问压缩包的对象*/
    private ArchiveSource archive = null;

    /**漫画压缩包的路径*/
    private String path = "";

    /**漫画压缩包中图片页的条目列表*/
    private List pageEntries = new ArrayList();

    /**双页图片的拆分模式*/
    private int splitMode = 1;

    /**页面解码模式*/
    private int mode = 0;

    /**用于绘制流程中的画笔*/
    private Paint paint = null;

    /**将双页图片的左右两半上下排列到一张图片中，中间以黑色间隔分开*/
    private Bitmap splitBitmap(Bitmap bitmap, boolean leftToRight) {
        // Builds a bitmap halfWidth wide and 2*height+10 tall, with one half of the spread on top,
        // a 10-pixel black bar, and the other half below. With leftToRight true, the right half
        // goes on top. For example, a 2000x1400 spread gives a 1000x2810 result. The input bitmap
        // is recycled in finally, so callers must not use it afterwards. If allocating the result
        // throws OutOfMemoryError, null is returned.
        Bitmap result = null;

        // 图片是否有效
        if (bitmap != null) {
            final int sep = 10;
            int height = bitmap.getHeight();
            int halfWidth = bitmap.getWidth() / 2;
            int halfHeight = height * 2 + sep;
            Rect src1 = new Rect(0, 0, halfWidth, height);
            Rect src2 = new Rect(halfWidth, 0, halfWidth * 2, height);
            Rect dest = new Rect(0, height + sep, halfWidth, halfHeight);

            try {
                result = Bitmap.createBitmap(halfWidth, halfHeight,
                        bitmap.getConfig());
                Canvas canvas = new Canvas(result);
                if (paint == null) {
                    paint = new Paint();
                    paint.setColor(0xFF000000);
                }

                // The bar fills rows height to height+sep, the gap between the two copied halves.
                canvas.drawRect(0, height, halfWidth, height + sep, paint);

                canvas.drawBitmap(bitmap, leftToRight ? src2 : src1, src1,
                        null);
                canvas.drawBitmap(bitmap, leftToRight ? src1 : src2, dest,
                        null);
            } catch (OutOfMemoryError e) {
                return result;
            } finally {
                bitmap.recycle();
            }
        }
        return result;
    }

    /**收集压缩包中的图片条目*/
    private synchronized boolean collectImagePages() {
        // 检查压缩文件对象是否存在
        if (archive == null) {
            return false;
        }

        // 列出压缩文件包含的文件条目
        Object[] entries = archive.listEntries();
        // A reader that lists no entries fails the same way as having no reader.
        if (entries == null || entries.length <= 0) {
            return false;
        }

        // 遍历条目，获取图片的条目列表
        for (Object entry : entries) {
            // 检查文件中的文件或者目录名
            String extractFileName = archive.getEntryName(entry);

            boolean isFile = !archive.isDirectory(entry);
            // Directories and nameless entries are skipped. The extension test uses the default
            // locale's lowercase form.
            if (extractFileName != null && isFile) {
                // 转换为小写
                String fileName = extractFileName.toLowerCase(Locale
                        .getDefault());

                // 检查文件是否为图片
                for (String ext : PageArchive.IMAGE_EXTENSIONS) {
                    if (fileName.endsWith(ext)) {
                        pageEntries.add(entry);
                        break;
                    }
                }
            }
        }

        // Page index i is the i-th image entry in listing order. Success needs at least one image.
        return pageEntries.size() != 0;
    }

    /**
     * Lookup by name is not supported for archives, so the result is always -1.
     */
    @Override
    final public int indexOf(String name) {
        return -1;
    }

    @Override
    final public PageImage loadPage(int index) {
        PageImage image = null;

        // The whole load runs under the object lock, so close cannot release the reader while a
        // page is being decoded. Every failure path returns null.
        synchronized (this) {
            // 检查压缩文件对象是否存在
            if (archive == null) {
                return image;
            }

            // 检查请求的页面是否存在
            if (index < 0 || index >= pageEntries.size()) {
                return image;
            }

            // 检查是否使用了非法模式
            if (mode == 0) {
                return image;
            }

            // 打开图片的输入流
            InputStream stream = archive.openEntry(pageEntries.get(index));
            if (stream == null) {
                return image;
            }

            // 解码图片的尺寸信息
            ImageSize sizeInfo = BitmapDecoder.decodeSize(stream);
            if (sizeInfo == null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
                return image;
            }

            // 关闭属性信息的输入流
            try {
                stream.close();
            } catch (IOException e) {
            }

            // 重新打开输入流
            stream = archive.openEntry(pageEntries.get(index));
            if (stream == null) {
                return image;
            }

            DecodedBitmap imageItem;
            // A picture wider than tall is treated as a spread. Mode 1 keeps it whole at twice the
            // budget. In other modes, splitMode 0 decodes it like a single page, splitMode 1
            // stacks it with the right half on top, and any other value puts the left half on top.
            if (sizeInfo.width > sizeInfo.height) {
                // 以双页图片处理
                if (mode == 1) {
                    // 以两倍内存预算解码，不拆分
                    imageItem = BitmapDecoder.decodeStream(stream,
                            BupConfig.getMemoryBudget() * 2);
                } else {
                    if (splitMode == 0) {
                        // 按照普通图片解码
                        imageItem = BitmapDecoder.decodeStream(stream,
                                BupConfig.getMemoryBudget());
                    } else {
                        // 进行双页分割
                        imageItem = BitmapDecoder.decodeStream(stream,
                                BupConfig.getMemoryBudget() * 2);

                        // splitBitmap recycles the decoded spread. If the split fails, the page
                        // bitmap becomes null and bounds stay unset.
                        Bitmap bitmap = splitBitmap(imageItem.bitmap,
                                splitMode == 1);
                        imageItem.bitmap = bitmap;
                    }
                }
            } else {
                // 按照单页图片处理
                imageItem = BitmapDecoder.decodeStream(stream,
                        BupConfig.getMemoryBudget());
            }

            // 准备输出的对象
            image = new PageImage();
            // flags is 1 only when mode is 1, splitMode is nonzero and width > height, which marks
            // a spread returned whole.
            image.flags = mode == 1
                    && splitMode != 0
                    && sizeInfo.width > sizeInfo.height ? 1 : 0;
            image.bitmap = imageItem.bitmap;
            image.regions = null;
            if (image.bitmap != null) {
                image.bounds = new Rect(0, 0, image.bitmap.getWidth(),
                        image.bitmap.getHeight());
            }

            // 关闭输入流
            try {
                stream.close();
            } catch (IOException e) {
            }

            return image;
        }
    }

    @Override
    final synchronized public void close() {
        if (archive != null) {
            archive.close();
            archive = null;
        }
    }

    /**
     * Both modes and the path are stored before validation, so even a failed open changes them.
     * The third argument is the split mode.
     */
    @Override
    final public synchronized boolean open(String pageSource, int pageMode,
            int nReserver2) {
        mode = pageMode;
        splitMode = nReserver2;
        path = pageSource;

        if (pageSource == null || pageSource.length() == 0) {
            return false;
        }

        close();

        // 根据文件类型创建压缩文件对象
        ArchiveFactory.getInstance();
        archive = ArchiveFactory.createArchive(pageSource);
        return archive.open(pageSource) ? collectImagePages() : false;
    }

    @Override
    final public synchronized String getPath() {
        return path;
    }

    @Override
    final public synchronized int getPageCount() {
        return pageEntries == null ? 0 : pageEntries.size();
    }
}
