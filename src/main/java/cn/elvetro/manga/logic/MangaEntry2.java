/*
 * Groups the scanned chapter files of one manga with the chapter order chosen for it;
 * ChapterScanner keys these entries by manga id and may swap chapterOrder and orderVersion
 * together.
 */
package cn.elvetro.manga.logic;

import java.util.ArrayList;

final class MangaEntry2 {
    final ChapterScanner owner;
    int chapterCount;
    ArrayList chapterFiles;
    MangaDetail chapterOrder = null;
    int doneCount;
    String lastChapterTitle;
    String dirPath;
    int mangaId;
    /**
     * Set from the order's lastUpCid; the scanner compares chapter ids against it when choosing
     * the newer order.
     */
    int orderVersion;
    int pendingCount;
    String sourceName;
    String tag;
    String title;

    public MangaEntry2(ChapterScanner owner, int mangaId, String title,
                       String dirPath, String sourceName, String tag,
                       int orderVersion, String lastChapterTitle,
                       int chapterCount, MangaDetail chapterOrder,
                       ChapterFile firstFile) {
        this.owner = owner;
        chapterFiles = new ArrayList();
        this.mangaId = mangaId;
        this.title = title;
        this.sourceName = sourceName;
        this.dirPath = dirPath;
        this.tag = tag;
        pendingCount = 0;
        doneCount = 0;
        this.orderVersion = orderVersion;
        this.lastChapterTitle = lastChapterTitle;
        this.chapterCount = chapterCount;
        this.chapterOrder = chapterOrder;
        // An entry starts with the file that created it; later files of the same manga are
        // appended by the scanner.
        chapterFiles.add(firstFile);
    }
}
