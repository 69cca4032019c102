/*
 * Dialog button handler that dismisses the dialog rather than cancelling it, so no cancel listener
 * on the dialog runs.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

final class DetailCloseListener implements DialogInterface.OnClickListener {
	final ActivityDetail activity;
	
	DetailCloseListener(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
