package cn.elvetro.manga.hd;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * An edit of a login field clears that field's error (user name: 105, 116; password: 2, 120) and
 * checks the fields again, which enables the login button when both are valid.
 */
final class InputTextWatcher implements TextWatcher {
	final ActivityLogin activity;
	private final int fieldId;

	InputTextWatcher(ActivityLogin activity, int fieldId) {
		this.activity = activity;
		this.fieldId = fieldId;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		int e = activity.errorState;
		if (fieldId == R.id.edit_user_name ? e == 105 || e == 116 : e == 2 || e == 120)
			activity.errorState = 0;
		activity.validateInput();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
