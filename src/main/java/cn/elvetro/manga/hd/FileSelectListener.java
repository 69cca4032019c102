package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.FileItem;

/**
 * The folder opened in ActivitySelectDir2's list becomes the path to confirm.
 */
final class FileSelectListener implements PathListener {
	final ActivitySelectDir2 activity;

	FileSelectListener(ActivitySelectDir2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onFileSelected(FileItem file) {
	}

	@Override
	public final void onPathChanged(String path) {
		activity.currentPath = path;
		activity.pathEditText.setText(path);
	}
}
