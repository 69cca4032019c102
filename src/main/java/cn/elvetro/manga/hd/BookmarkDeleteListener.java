/*
 * Listens for the button clicks of the bookmark delete prompt. The which argument is ignored, so
 * any button it is attached to deletes the selected bookmarks.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

/**
 * Confirming the delete prompt removes the selected bookmarks.
 */
final class BookmarkDeleteListener implements DialogInterface.OnClickListener {
	final ActivityBookmark activity;

	BookmarkDeleteListener(ActivityBookmark activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.deleteSelected();
	}
}
