/*
 * Dialog button handler that opens the login screen with request code 105, so the comic activity
 * receives the login outcome in onActivityResult; it does not cancel the dialog itself.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;
import android.content.Intent;

import cn.elvetro.manga.hd.view.HDActivityLogin;

final class ComicShowLoginResultListener implements DialogInterface.OnClickListener
{
	final ActivityComicShow activity;

	ComicShowLoginResultListener(ActivityComicShow activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent(activity, HDActivityLogin.class);
		activity.startActivityForResult(intent, 105);
	}
}
