package cn.elvetro.manga.hd;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * An error is cleared by editing a field it concerns (user name: 116, 119; password: 2; password
 * or confirmation: 3); submit is enabled while no error shows and all three fields are filled.
 */
final class RegisterTextWatcher implements TextWatcher {
	final ActivityUserRegister activity;
	private final int inputId;

	RegisterTextWatcher(ActivityUserRegister activity, int inputId) {
		this.activity = activity;
		this.inputId = inputId;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		int error = activity.errorState;
		if ((inputId == R.id.username && (error == 116 || error == 119))
				|| (inputId == R.id.password && error == 2)
				|| ((inputId == R.id.password || inputId == R.id.confirm) && error == 3)) {
			activity.errorState = 0;
			ActivityUserRegister.showErrorState(activity, 0);
		}
		activity.submitButton.setEnabled(activity.errorState == 0
				&& !ActivityUserRegister.isEmptyString(activity.usernameEdit.getText().toString())
				&& !ActivityUserRegister.isEmptyString(activity.passwordEdit.getText().toString())
				&& !ActivityUserRegister.isEmptyString(activity.confirmEdit.getText().toString()));
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
