/*
 * Handles the result of the account check on the login screen. Code 0 calls startLogin with the
 * same user name and password, codes 120 and 105 record a field error and lock the login button,
 * and any other code shows a toast.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.widget.Toast;

import cn.elvetro.manga.logic.LoginResultListener;

final class LoginResultCallback
    implements LoginResultListener
{
  final HDActivityLogin activity;
  
  LoginResultCallback(HDActivityLogin owner)
  {
	  this.activity = owner;
  }
  
  @Override
  public final void onResult(int code, String message, String userName, String password)
  {
	activity.hideUserNameDropdown();

	// If either button is null, the result is dropped, even though the dropdown has already been
	// hidden.
	if ((this.activity.loginButton == null) || (this.activity.registerButton == null))
    {
      return;
    }

    if (code == 0)
    {
      this.activity.startLogin(userName, password);
    }
    else if ((code == 120) || (code == 105))
    {
      this.activity.loginButton.setEnabled(false);
      this.activity.errorType = code;
      activity.showFieldError(this.activity.errorType);
      if (code == 105)
      {
		this.activity.registerButton.setBackgroundResource(R.drawable.flat_fill_emphasize_btn);
        this.activity.registerButton.setTextColor(activity.getResources().getColorStateList(R.drawable.emphsize_btn_text_colors));

        // For 105 the register button is emphasized and pendingSave is set, so the next text edit
        // restores its normal look.
        this.activity.pendingSave = true;
      }
    }
    else
    {
        // 已处理特定的错误，这里是全部通用的错误处理
        boolean bEmpty = HDActivityLogin.isEmptyText(message);
        if (bEmpty)
        {
          Toast.makeText(this.activity, activity.getString(R.string.login_failed_code_toast, Integer.valueOf(code)), Toast.LENGTH_LONG).show();
        }
        else
        {
          Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
        }
    }

  }
}
