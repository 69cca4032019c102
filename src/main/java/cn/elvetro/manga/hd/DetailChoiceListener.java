/*
 * Dialog button handler that cancels the dialog and then opens the chapter index fixed at
 * construction, whichever button was pressed.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

final class DetailChoiceListener implements DialogInterface.OnClickListener {
	final ActivityDetail activity;
	
	final int choice;
	DetailChoiceListener(ActivityDetail activity, int choice) {
		this.activity = activity;
		
		this.choice = choice;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	  dialog.cancel();
	  activity.openChapter(choice);
	}
}
