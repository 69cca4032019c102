/*
 * Dialog button handler that cancels the dialog and then turns the detail screen's download button
 * back on.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

final class DetailCancelEnableListener
  implements DialogInterface.OnClickListener
{
	final HDActivityMangaDetail activity;
	
	DetailCancelEnableListener(HDActivityMangaDetail owner)
	{
		this.activity = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		dialogInterface.cancel();
		this.activity.downloadButton.setEnabled(true);
	}
}
