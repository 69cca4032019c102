package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.FileItem;

/**
 * ActivityLocalManga2's list: a chosen image or folder opens the local reader; an opened folder
 * updates the path and the last-read bar.
 */
final class LocalMangaPathListener implements PathListener {
	final ActivityLocalManga2 activity;

	LocalMangaPathListener(ActivityLocalManga2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onFileSelected(FileItem file) {
		if (file != null)
			ActivityLocalReader.startReader(activity, file.path, "");
	}

	@Override
	public final void onPathChanged(String path) {
		activity.currentPath = path;
		activity.pathText.setText(path);
		activity.loadInfo();
		activity.updateInfo();
	}
}
