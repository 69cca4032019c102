package cn.elvetro.manga.hd;

import android.content.DialogInterface;

/**
 * OK on the "comments closed" notice of the manga comment screen: the notice goes.
 */
final class CommentDialogListener implements DialogInterface.OnClickListener {
	final ActivityMangaComment activity;

	CommentDialogListener(ActivityMangaComment activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
