package cn.elvetro.manga.hd;

/**
 * Told by ViewLocalMangaDirList when a folder is opened, when the selection changes and when
 * every folder gets selected.
 */
interface DirListListener {
	void openManga(String path);

	void onStartEdit();

	void onEditAll();
}
