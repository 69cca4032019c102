package cn.elvetro.manga.service;

/**
 * Removes chapterDb rows when the FileDeleteTask base reports an item as deleted.
 */
final class StateHandler extends FileDeleteTask {
    // top level class reference enclosed
    final DownloadManager manager;

    /** Constructor */
    StateHandler(DownloadManager downloadManager) {
        this.manager = downloadManager;
    }

    /** Delete task of chapterId */
    @Override
    protected final void onDeleteItem(int mangaId, int chapterId) {
        // chapterId 0 deletes the whole manga
        if (chapterId == 0) {
            this.manager.chapterDb.deleteByMid(mangaId);
        }
        else
            this.manager.chapterDb.deleteInfo(mangaId, chapterId);
    }
}
