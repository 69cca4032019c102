/*
 * Dialog button handler that turns off the download manager tips when the dialog's first choice is
 * checked. It then opens the main activity with page 3 and page_extra "1", and finishes the detail
 * activity.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;
import android.content.Intent;

import cn.elvetro.manga.hd.ChoiceItem;
import cn.elvetro.manga.hd.MultiChoiceDialog;
import cn.elvetro.manga.logic.AppPreferences;

final class DetailOpenMainListener
  implements DialogInterface.OnClickListener
{
	final HDActivityMangaDetail activity;
	final MultiChoiceDialog dialog;
	
	DetailOpenMainListener(HDActivityMangaDetail owner, MultiChoiceDialog choiceDialog)
	{
		this.activity = owner;
		this.dialog = choiceDialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		ChoiceItem[] choices = this.dialog.getItems();
		boolean bChecked = false;
		    // A null choice array counts as unchecked; only index 0 is read.
		    if (choices != null) {
		    	bChecked = choices[0].checked;
		    }
	
		    if (bChecked)
		    {
		    	AppPreferences.getInstance();
		    	AppPreferences.disableDownloadManagerTips(this.activity);
		    }

		    Intent intent = new Intent(this.activity, HDActivityMain.class);
		    intent.setFlags(335544320);
		    intent.putExtra("page", 3);
		    intent.putExtra("page_extra", "1");
		    this.activity.startActivity(intent);
		    // Finishing right after starting the main activity removes the detail screen, so it is
		    // not left behind the main one.
		    this.activity.finish();
	}
}
