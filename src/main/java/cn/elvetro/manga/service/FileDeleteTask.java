/*
 * Queues deletions through ClearCacheCallback.post and handles each IndexPair in process. A
 * chapterId of 0 deletes the whole manga download directory; otherwise it deletes the chapter's
 * subdirectory plus its download file and the same file with .tmp appended. onDeleteItem is a
 * subclass hook that runs before any file is touched, and empty paths are skipped.
 */
package cn.elvetro.manga.service;

import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.util.ClearCacheCallback;
import cn.elvetro.manga.util.FileUtils;

public class FileDeleteTask extends ClearCacheCallback {
	final void deleteManga(int mangaId) {
		deleteChapter(mangaId, 0);
	}
	
	final void deleteChapter(int mangaId, int chapterId) {
		super.post(new IndexPair(mangaId, chapterId));
	}
	
	@Override
	protected final void process(Object item) {
		IndexPair pair = (IndexPair)item;
		String dirPath = "";
		String filePath = "";
		onDeleteItem(pair.mangaId, pair.chapterId);
		if (pair.chapterId != 0) {
			dirPath = AppPaths.getDownloadSubDir(pair.mangaId, pair.chapterId);
			filePath = AppPaths.getDownloadBukaFile(pair.mangaId, pair.chapterId);
		} else {
			dirPath = AppPaths.getDownloadDir(pair.mangaId);
		}
		if (!dirPath.equals("")) {
			FileUtils.deletePath(dirPath);
		}
		if (!filePath.equals("")) {
			FileUtils.deleteFile(filePath);
			FileUtils.deleteFile(filePath + ".tmp");
		}
	}

	protected void onDeleteItem(int mangaId, int chapterId) {
	}
}
