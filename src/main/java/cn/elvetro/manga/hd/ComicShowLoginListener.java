/*
 * Dialog button handler that cancels the dialog and then opens the login screen with a plain
 * startActivity, so no login result comes back to the comic activity.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;
import android.content.Intent;

import cn.elvetro.manga.hd.view.HDActivityLogin;

final class ComicShowLoginListener implements DialogInterface.OnClickListener
{
	final ActivityComicShow activity;

	ComicShowLoginListener(ActivityComicShow activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		Intent intent = new Intent(activity, HDActivityLogin.class);
		activity.startActivity(intent);
	}
}
