/*
 * Holds a chapter file's two byte counts; the scan fills both with the same value, which marks its
 * download records complete.
 */
package cn.elvetro.manga.logic;

final class FileSizeInfo {
    final ChapterScanner owner;
    public int availableBytes;
    public int recheckedBytes;

    public FileSizeInfo(ChapterScanner owner, int availableBytes, int recheckedBytes) {
        this.owner = owner;
        this.availableBytes = availableBytes;
        this.recheckedBytes = recheckedBytes;
    }
}
