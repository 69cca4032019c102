package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

import cn.elvetro.manga.hd.ChoiceItem;
import cn.elvetro.manga.hd.MultiChoiceDialog;
import cn.elvetro.manga.logic.AppPreferences;

/**
 * Dialog button handler that reads the first choice of a multi-choice dialog and, when it is
 * checked, turns off the download manager tips in AppPreferences.
 */
final class DetailChapterListener
  implements DialogInterface.OnClickListener
{
	final HDActivityMangaDetail activity;
	final MultiChoiceDialog dialog;
	
	DetailChapterListener(HDActivityMangaDetail owner, MultiChoiceDialog choiceDialog)
	{
		this.activity = owner;
		this.dialog = choiceDialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		ChoiceItem[] choiceItems = this.dialog.getItems();
		boolean checked = false;
		// A null item array leaves checked false; only index 0 is read.
		if (choiceItems != null) {
			checked = choiceItems[0].checked;
		}
		if (checked)
		{
			AppPreferences.getInstance();
			AppPreferences.disableDownloadManagerTips(this.activity);
		}
	}
}
