/*
 * Click handler that takes the user from the comic screen to the user center. It dismisses the
 * dialog, finishes the activity, and starts the user center with FLAG_ACTIVITY_CLEAR_TOP, which
 * clears activities that sit above an existing user center in the task.
 */
package cn.elvetro.manga.hd;

import android.content.Intent;
import android.view.View;

import cn.elvetro.manga.hd.view.HDActivityUserCenter;

final class ComicShowUserInfoListener implements View.OnClickListener
{
	final ActivityComicShow activity;
	final ComicShowDialog dialog;

	ComicShowUserInfoListener(ActivityComicShow activity, ComicShowDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		dialog.dismiss();
		activity.finish();
		Intent intent = new Intent(activity, HDActivityUserCenter.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
