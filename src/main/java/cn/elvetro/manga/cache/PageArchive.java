package cn.elvetro.manga.cache;

/**
 * Pages of one local book: an image folder, a folder with an index, a zip/rar or a .buka file.
 * Pages are 0-based.
 */
interface PageArchive {
    /** Lowercase extensions of the picture files read from folders and archives. */
    String[] IMAGE_EXTENSIONS = { ".jpg", ".jpeg", ".png", ".bmp", ".gif", ".webp" };

    boolean open(String path, int mode, int splitMode);

    PageImage loadPage(int index);

    int indexOf(String name);

    void close();

    String getPath();

    int getPageCount();
}
