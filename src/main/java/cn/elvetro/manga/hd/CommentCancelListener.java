package cn.elvetro.manga.hd;

import android.content.DialogInterface;

/**
 * Cancel on the manga comment screen's login prompt: the prompt goes.
 */
final class CommentCancelListener implements DialogInterface.OnClickListener {
	final ActivityMangaComment activity;

	CommentCancelListener(ActivityMangaComment activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
