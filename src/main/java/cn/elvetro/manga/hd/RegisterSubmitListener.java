/*
 * On each tap of the submit button, runs the activity's field validation and then its submission,
 * in that order.
 */
package cn.elvetro.manga.hd;

import android.view.View;

/**
 * Validates the fields, then sends the registration.
 */
final class RegisterSubmitListener implements View.OnClickListener {
	final ActivityUserRegister activity;

	RegisterSubmitListener(ActivityUserRegister activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Validation runs on every tap, even when no field has lost focus since the last check.
		activity.validateInput();
		ActivityUserRegister.submit(activity);
	}
}
