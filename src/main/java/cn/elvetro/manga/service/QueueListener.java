/*
 * A download queue that, when a failed item (status 5) leaves it, has the manager's StateHandler
 * delete rows.
 */
package cn.elvetro.manga.service;

final class QueueListener extends DownloadQueue {
	// top level class reference
	final DownloadManager manager;

	/** Constructor */
	QueueListener(DownloadManager downloadManager) {
		manager = downloadManager;
	}

	@Override
    protected final void onItemRemoved(DownloadQueueItem item) {
        // A paused item deletes its whole manga once no other item of that manga remains;
        // otherwise only its chapter is deleted.
        if (item.status != 5)
            return;
        
        if (item.paused) {
            if (manager.taskQueue.findByManga(item.mangaId) == null) {
                manager.stateHandler.deleteManga(item.mangaId);
            }

            return;
        }
        
        // delete single chapter
        this.manager.stateHandler.deleteChapter(item.mangaId, item.chapterId);
    }
}
