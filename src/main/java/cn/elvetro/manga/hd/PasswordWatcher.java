/*
 * Watches one password field of the change-password screen. Any edit resets that field's text
 * colour and clears the error line. Only edits to the confirm field also check for a mismatch and
 * update the confirm button.
 */
package cn.elvetro.manga.hd;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class PasswordWatcher implements TextWatcher
{
	final ActivityChangePassword activity;
	private EditText editText;

	public PasswordWatcher(ActivityChangePassword activity, EditText editText)
	{
		super();
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		editText.setTextColor(activity.getResources().getColor(R.color.style_text_color));
		activity.errorView.setText("");
		// Edits to the old or new password field skip this block, so the button state changes only
		// when the confirm field is typed in.
		if (editText == activity.confirmPasswordEdit)
		{
			final String oldPassword = activity.oldPasswordEdit.getText().toString();
			final String newPassword = activity.newPasswordEdit.getText().toString();
			final String cfmPassword = activity.confirmPasswordEdit.getText().toString();
			// The mismatch error (code 3) appears only when both new entries pass isPasswordValid
			// and differ; for example, "abc123" against "abc124" shows it if both entries are
			// valid.
			if (ActivityChangePassword.isPasswordValid(newPassword)
					&& ActivityChangePassword.isPasswordValid(cfmPassword)
					&& !newPassword.equals(cfmPassword))
			{
				activity.showError(activity.confirmPasswordEdit, 3);
			}
			Button button = activity.confirmButton;
			boolean flag;
			if (!ActivityChangePassword.isEmptyInput(oldPassword)
					&& !ActivityChangePassword.isEmptyInput(newPassword)
					&& !ActivityChangePassword.isEmptyInput(cfmPassword))
				flag = true;
			else
				flag = false;
			button.setEnabled(flag);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count)
	{
	}
}
