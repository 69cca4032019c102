/*
 * Negative-button handler for ServiceBinder's exit dialog: pressing it only cancels the dialog and
 * leaves the service as it is.
 */
package cn.elvetro.manga.util;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final ServiceBinder owner;

	CancelClickListener(ServiceBinder serviceBinder) {
		owner = serviceBinder;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.cancel();
	}
}
