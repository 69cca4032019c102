/*
 * Dialog button handler that cancels the dialog whose button was pressed, whatever button index it
 * receives.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final ActivityApp activity;
	
	CancelDialogListener(ActivityApp activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
