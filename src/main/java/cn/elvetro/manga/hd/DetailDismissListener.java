/*
 * Dialog button handler that dismisses its dialog for any button and leaves the owning detail
 * activity untouched.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

final class DetailDismissListener implements DialogInterface.OnClickListener {
	final ActivityDetail activity;
	
	DetailDismissListener(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
