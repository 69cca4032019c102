/*
 * Positive-button handler for ServiceBinder's exit dialog. It closes the dialog and then disables
 * the bound service controller. If MangaServiceConnection has not yet connected, service is still
 * null, so it shows a short toast instead.
 */
package cn.elvetro.manga.util;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.elvetro.manga.hd.R;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final ServiceBinder owner;

	ConfirmClickListener(ServiceBinder serviceBinder) {
		owner = serviceBinder;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();

		if (owner.service != null) {
			owner.service.setEnabled(false);
		} else {
			Toast.makeText(owner.context,
					owner.context.getString(R.string.service_disable), 0)
					.show();
		}
	}
}
