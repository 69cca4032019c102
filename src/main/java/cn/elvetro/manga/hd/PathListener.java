package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.FileItem;

/**
 * Told by ViewLocalFileList of a chosen file (one of its type filter) and of each folder it opens.
 */
interface PathListener {
	void onFileSelected(FileItem file);

	void onPathChanged(String path);
}
