/*
 * Dialog button handler that cancels its dialog and takes no other action on the comic activity.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

final class ComicShowDismissListener implements DialogInterface.OnClickListener
{
	final ActivityComicShow activity;

	ComicShowDismissListener(ActivityComicShow activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
