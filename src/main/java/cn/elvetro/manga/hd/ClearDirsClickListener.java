/*
 * Hands the removal of the currently selected folders to ActivityLocalMangaDir's static helper on
 * any button this handler is attached to, ignoring which button it was.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

/**
 * Confirms removing the selected folders from ActivityLocalMangaDir's list.
 */
final class ClearDirsClickListener implements DialogInterface.OnClickListener {
	final ActivityLocalMangaDir activity;

	ClearDirsClickListener(ActivityLocalMangaDir activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ActivityLocalMangaDir.removeSelectedDirs(activity);
	}
}
