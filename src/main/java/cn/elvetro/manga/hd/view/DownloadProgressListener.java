/*
 * Drives the progress dialog of a chapter delete and tidies up afterwards. While files are
 * processed, it drops the service's record for each chapter whose file is finished or ends in
 * .buka or .buka.tmp. When the work is done, it deletes the records and registry entries of every
 * selected chapter and removes the manga's download folder if only chaporder.dat is left. It then
 * leaves edit mode and refreshes the list.
 */
package cn.elvetro.manga.hd.view;

import android.app.ProgressDialog;

import java.io.File;

import cn.elvetro.manga.cache.ItemRegistry;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.util.FileUtils;
import cn.elvetro.manga.util.ProgressCallback;

final class DownloadProgressListener implements ProgressCallback {
	final HDActivityDownloadManager activity;
	final ProgressDialog dialog;
	
	DownloadProgressListener(HDActivityDownloadManager activity, ProgressDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onFinished() {
		dialog.dismiss();
		
		// Without a list view, every cleanup step below is skipped, although the dialog has
		// already been dismissed.
		if(activity.listView == null) {
			return;
		}
		
		//从列表中删除
		if(activity.service!=null) {
			for(int chapterId : activity.selectedIds) {
				//删除章节下载记录
				activity.service.deleteChapter(activity.mangaId, chapterId);
				ItemRegistry.getInstance().removeItem(activity.mangaId, chapterId);
			}
		}
		
		//清理chaporder.dat文件
		File rootDir = new File(AppPaths.getDownloadDir(activity.mangaId));
		// The folder is deleted only when exactly one entry remains and that entry is
		// chaporder.dat; an empty or unreadable folder is left in place.
		if(rootDir.exists()){
			File[] files = rootDir.listFiles();
			if(files!=null && files.length==1 && files[0].getName().equals("chaporder.dat")){
				FileUtils.deletePath(AppPaths.getDownloadDir(activity.mangaId));
			}
		}
		
		//退出编辑模式
		if(activity.editMode) {
			activity.toggleEditMode();
		}
		//刷新下列表
		activity.refreshAdapter();
	}

	@Override
	public void onMaxChanged(int max) {
		dialog.setMax(max);
	}

	@Override
	public void onFileProcessed(String path, boolean finished) {
		if(finished || path.endsWith(".buka") || path.endsWith(".buka.tmp")) {
			// Only paths that yield a non-negative chapter id, with a connected service, remove a
			// record.
			int chapterId = HDActivityDownloadManager.chapterIdFromPath(path);
			if(chapterId>=0 && activity.service!=null){
				//删除章节下载记录
				activity.service.deleteChapter(activity.mangaId, chapterId);
			}
		}
	}

	@Override
	public void onProgressChanged(int progress) {
		dialog.setProgress(progress);
	}
}
