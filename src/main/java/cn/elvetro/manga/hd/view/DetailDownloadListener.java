/*
 * Dialog button handler that cancels this dialog, asks DownloadHelper to show its DIALOG_DOWNLOAD
 * dialog for the detail activity, and then turns the download button back on.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

import cn.elvetro.manga.hd.DownloadHelper;

final class DetailDownloadListener
  implements DialogInterface.OnClickListener
{
	final HDActivityMangaDetail activity;
	
	DetailDownloadListener(HDActivityMangaDetail owner)
	{
		this.activity = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		dialogInterface.cancel();
	    DownloadHelper.show(this.activity, DownloadHelper.DIALOG_DOWNLOAD, 0, false, activity);
	    this.activity.downloadButton.setEnabled(true);
	}
}
