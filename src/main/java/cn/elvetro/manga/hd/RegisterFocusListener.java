package cn.elvetro.manga.hd;

import android.view.View;

/**
 * A field is checked when it loses focus.
 */
final class RegisterFocusListener implements View.OnFocusChangeListener {
	final ActivityUserRegister activity;

	RegisterFocusListener(ActivityUserRegister activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus)
			activity.validateInput();
	}
}
