/*
 * Dialog button handler that dismisses its dialog; dismissing, unlike cancelling, does not fire a
 * cancel listener.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

final class DialogDismissListener
  implements DialogInterface.OnClickListener
{
	final HDActivityMangaDetail activity;
	
	DialogDismissListener(HDActivityMangaDetail owner)
	{
		this.activity = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		dialogInterface.dismiss();
	}
}
