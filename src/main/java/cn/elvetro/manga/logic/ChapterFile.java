/*
 * Carries one scanned chapter archive: manga and chapter ids, byte sizes, path and description;
 * ChapterScanner groups these per manga and writes them as download records.
 */
package cn.elvetro.manga.logic;

final class ChapterFile {
    final ChapterScanner owner;
    public int mangaId;
    public int chapterId;
    public FileSizeInfo sizeInfo;
    public String filePath;
    public int status;
    public String description;


    public ChapterFile(ChapterScanner owner, int mangaId, int chapterId, FileSizeInfo sizeInfo, String filePath, String description) {
        this.owner = owner;
        this.mangaId = mangaId;
        this.chapterId = chapterId;
        this.sizeInfo = sizeInfo;
        this.filePath = filePath;
        // Starts at 2 and is passed on as the record's file status.
        this.status = 2;
        this.description = description;
    }
}
