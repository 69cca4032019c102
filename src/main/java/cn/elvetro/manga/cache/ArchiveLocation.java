package cn.elvetro.manga.cache;

/**
 * Resolved .buka path of a book volume, cached by ArchiveIndexCache. path is null when none was
 * found.
 */
final class ArchiveLocation {
    public int bookId = 0;
    public int volume = 0;
    public String path = null;

    public ArchiveLocation(int bookId, int volume, String path) {
        this.bookId = bookId;
        this.volume = volume;
        this.path = path;
    }
}
