package cn.elvetro.manga.hd;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "Log in" on the manga comment screen's login prompt opens the login screen.
 */
final class CommentLoginListener implements DialogInterface.OnClickListener {
	final ActivityMangaComment activity;

	CommentLoginListener(ActivityMangaComment activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startActivity(new Intent(activity, ActivityLogin.class));
	}
}
