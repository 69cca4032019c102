/*
 * Watches one login field, identified by the view id given at construction. After each edit it
 * clears the field errors that the edit can fix and recomputes whether the login button is
 * enabled. It also undoes the register button emphasis when pendingSave is set.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.text.Editable;
import android.text.TextWatcher;

final class LoginTextWatcher
implements TextWatcher
{
	final HDActivityLogin activity;
	private int changeId;

	public LoginTextWatcher(HDActivityLogin owner, int viewId)
	{
		this.activity = owner;
		this.changeId = 0;
		changeId = viewId;
	
	}
	
	@Override
	public final void afterTextChanged(Editable editable)
	{
		if (this.activity.errorType != 0)
		{
			// User name edits clear errors 116 and 105. Error 120 is cleared by an edit in either
			// field, and error 2 only by a password edit.
			if ((this.changeId == R.id.login_username) && ((this.activity.errorType == 116) || (this.activity.errorType == 105)))
			{
				this.activity.errorType = 0;
				activity.showFieldError(this.activity.errorType);
			}
			else if (((this.changeId == R.id.login_password) && (this.activity.errorType == 2)) || (this.activity.errorType == 120))
			{
				this.activity.errorType = 0;
				activity.showFieldError(this.activity.errorType);
			}
		}
		if (this.activity.errorType != 0)
		{
			this.activity.loginButton.setEnabled(false);
		}
		else
		{
			String userName = this.activity.userNameEdit.getText().toString();
			String password = this.activity.passwordEdit.getText().toString();
			// For example, name "ab" with password "12345" keeps the button off, and a sixth
			// password character turns it on.
			if ((HDActivityLogin.isEmptyText(userName)) || (password.length() < 6)) {
				this.activity.loginButton.setEnabled(false);
			} else {
				this.activity.loginButton.setEnabled(true);
			}
		}
		if (this.activity.pendingSave)
		{
			this.activity.pendingSave = false;
	      this.activity.registerButton.setBackgroundResource(R.drawable.flat_common_btn);
			this.activity.registerButton.setTextColor(this.activity.getResources().getColorStateList(R.drawable.flat_common_btn_text_color));
		}
	}
	
	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count, int after)
	{
	}
	
	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) {}

}
