/*
 * Accepts a file when its lowercased name ends with any extension in PageArchive.IMAGE_EXTENSIONS;
 * the directory argument is ignored.
 */
package cn.elvetro.manga.cache;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 用于筛选图片文件的文件过滤器类.
 */
final class ImageFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String fileName) {
        boolean result = false;
        String baseName = fileName.toLowerCase();

        for (String ext : PageArchive.IMAGE_EXTENSIONS) {
            if (baseName.endsWith(ext)) {
                result = true;
                break;
            }
        }

        return result;
    }
}
