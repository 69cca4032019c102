/*
 * Passes the progress dialog's cancel event on to the activity's pending registration request.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog aborts the registration in flight.
 */
final class RegisterCancelListener implements DialogInterface.OnCancelListener {
	final ActivityUserRegister activity;

	RegisterCancelListener(ActivityUserRegister activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// The field is null when no request has started, and then a cancel does nothing here.
		if (activity.registerRequest != null)
			activity.registerRequest.cancel();
	}
}
