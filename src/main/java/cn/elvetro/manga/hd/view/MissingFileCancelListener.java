/*
 * Dialog button handler that only cancels its dialog, so any cancel listener set on that dialog
 * also runs.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

final class MissingFileCancelListener
  implements DialogInterface.OnClickListener
{
	final HDActivityMangaDetail activity;
	
	MissingFileCancelListener(HDActivityMangaDetail owner)
	{
		this.activity = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		dialogInterface.cancel();
	}
}
