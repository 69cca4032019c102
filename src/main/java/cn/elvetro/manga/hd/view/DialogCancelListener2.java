package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

final class DialogCancelListener2
  implements DialogInterface.OnClickListener
{
	final HDActivityMangaDetail activity;
	
	DialogCancelListener2(HDActivityMangaDetail owner)
	{
		this.activity = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		// cancel() also fires any OnCancelListener on the dialog, unlike dismiss().
		dialogInterface.cancel();
	}
}
