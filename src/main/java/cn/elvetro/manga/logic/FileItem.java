/*
 * Wraps a path with a type derived from it and lists a directory's children, filtered by bit flags
 * and sorted with CoverComparator. A file's type is the matching extension string from
 * ALL_FILE_EXTS, or "none". Anything that is not a regular file, a missing path included, is typed
 * "directory" and counts its entries. In listChildren each bit set in the flag selects the filter
 * at the same index in TYPE_FILTERS.
 */
package cn.elvetro.manga.logic;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.elvetro.manga.cache.CoverComparator;

public final class FileItem {
    public static String EXT_JPEG = ".jpeg";
    public static String EXT_JPG = ".jpg";
    public static String EXT_JPG_VIEW = ".jpg.view";
    public static String EXT_PNG = ".png";
    public static String EXT_BMP = ".bmp";
    public static String EXT_GIF = ".gif";
    public static String EXT_TIF = ".tif";
    public static String EXT_WEBP = ".webp";
    public static String EXT_BUK = ".buk";
    public static String EXT_BUP = ".bup";
    public static String EXT_BUP_VIEW = ".bup.view";
    public static String EXT_RAR = ".rar";
    public static String EXT_ZIP = ".zip";
    public static String EXT_BUKA = ".buka";

    public static String TYPE_DIRECTORY = "directory";
    public static String TYPE_NONE = "none";

    public static String[] ALL_FILE_EXTS = {EXT_JPEG, EXT_JPG, EXT_JPG_VIEW, EXT_PNG, EXT_BMP, EXT_GIF, EXT_TIF, EXT_WEBP, EXT_BUK, EXT_BUP, EXT_BUP_VIEW, EXT_RAR, EXT_ZIP, EXT_BUKA};
    public static String[] DIRECTORY_TYPES = {TYPE_DIRECTORY};
    public static String[] IMAGE_EXTS = {EXT_JPEG, EXT_JPG, EXT_JPG_VIEW, EXT_PNG, EXT_BMP, EXT_GIF, EXT_TIF, EXT_WEBP, EXT_BUK, EXT_BUP, EXT_BUP_VIEW};
    public static String[] ARCHIVE_EXTS = {EXT_RAR, EXT_ZIP, EXT_BUKA};
    public static String[] NONE_TYPES = {TYPE_NONE};

    /**
     * Flags are single bits and can be ORed together when calling listChildren.
     */
    public static int FLAG_FILE = 1;
    public static int FLAG_DIRECTORY = 2;
    public static int FLAG_IMAGE = 4;
    public static int FLAG_ARCHIVE = 8;

    public static int[] FLAG_MASKS = new int[]{FLAG_FILE, FLAG_DIRECTORY, FLAG_IMAGE, FLAG_ARCHIVE};
    /**
     * Matched to FLAG_MASKS by index: 1 selects DIRECTORY_TYPES, 2 IMAGE_EXTS, 4 ARCHIVE_EXTS and
     * 8 NONE_TYPES. For example, flag 6 selects the image and archive extensions.
     */
    public static String[][] TYPE_FILTERS = new String[][]{DIRECTORY_TYPES, IMAGE_EXTS, ARCHIVE_EXTS, NONE_TYPES};

    private File file;
    public String path;
    public String fileType;
    public String fileName;
    public int childCount;

    /**
     * A path that is not a regular file is typed as a directory; if list() returns null, as for a
     * missing or unreadable path, childCount is 0.
     */
    private FileItem(File f) {
        int count = 0;
        this.path = f.getAbsolutePath();
        this.file = f;
        this.fileName = f.getName();

        if (f.isFile()) {
            this.fileType = getFileType(this.fileName);
        } else {
            this.fileType = TYPE_DIRECTORY;
            String[] files = f.list();
            count = files != null ? files.length : 0;
        }

        this.childCount = count;
    }

    public FileItem(String path) {
        this(new File(path));
    }

    /**
     * Example: "Cover.JPG" is lowercased to "cover.jpg", where ".jpg" is found at index 5 and 5+4
     * equals the length 9, so the type is ".jpg". Index must be above 0, so a name that is only
     * ".jpg" is "none". The suffix must end the name, so "a.jpg.view" skips ".jpg" and matches
     * ".jpg.view".
     */
    public static String getFileType(String filename) {
        String type = TYPE_NONE;
        if (!TextUtils.isEmpty(filename)) {
            String fn = filename.toLowerCase();
            int nameLen = fn.length();
            for (String ext : ALL_FILE_EXTS) {
                int index = fn.lastIndexOf(ext);
                if (index > 0 && index + ext.length() == nameLen) {
                    type = ext;
                    break;
                }
            }
        }
        return type;
    }

    /**
     * Returns false for a null or empty list and for a null or empty type.
     */
    public static boolean containsIgnoreCase(String[] list, String type) {
        boolean ret = false;

        if (list != null && list.length != 0 && !TextUtils.isEmpty(type)) {
            for (String item : list) {
                if (type.equalsIgnoreCase(item)) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    public final List listChildren(int flag) {

        List result = new ArrayList();

        // If listFiles returns null, the result is an empty list.
        File files[] = file.listFiles();
        if (files != null) {
            for (File f : files) {
                FileItem fi = new FileItem(f);
                // The four filters share no strings, so a child is added at most once, even when
                // several flags are set.
                for (int i = 0; i < FLAG_MASKS.length; i++) {
                    if ((FLAG_MASKS[i] & flag) == FLAG_MASKS[i]) {
                        if (containsIgnoreCase(TYPE_FILTERS[i], fi.fileType)) {
                            result.add(fi);
                        }
                    }
                }
            }
        }

        Collections.sort(result, new CoverComparator());

        return result;
    }

    public final boolean isFile() {
        return file.isFile();
    }

    public final boolean isDirectory() {
        return file.isDirectory();
    }

    public final FileItem getParentItem() {
        String parentFile = file.getParent();
        return new FileItem(parentFile);
    }
}
