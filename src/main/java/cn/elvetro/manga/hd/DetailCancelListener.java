/*
 * Dialog button handler for the detail screen that cancels the dialog, whatever button index it
 * receives.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

final class DetailCancelListener implements DialogInterface.OnClickListener {
	final ActivityDetail activity;
	
	DetailCancelListener(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	  dialog.cancel();
	}
}
