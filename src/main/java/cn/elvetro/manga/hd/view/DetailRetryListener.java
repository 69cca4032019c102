/*
 * Dialog button handler bound to one position at construction: it cancels the dialog, then
 * restarts the download for that position on the detail activity.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

final class DetailRetryListener
  implements DialogInterface.OnClickListener
{
	final HDActivityMangaDetail activity;
	final int index;
	
	DetailRetryListener(HDActivityMangaDetail owner, int position)
	{
		this.activity = owner;
		this.index = position;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		dialogInterface.cancel();
		this.activity.startDownload(this.index);
	}
}
