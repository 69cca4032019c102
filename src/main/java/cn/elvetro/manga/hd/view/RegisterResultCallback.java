/*
 * Handles the signup reply. Code 0 returns the username, token and user id to the caller and
 * finishes the screen. Codes 116 and 119 are stored in errorState and shown next to the fields.
 * Any other code shows a long toast with the server message, or, if that is empty, with a
 * formatted string containing the code.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.content.Intent;
import android.widget.Toast;

import cn.elvetro.manga.logic.SignupResultListener;

final class RegisterResultCallback
  implements SignupResultListener
{
  final HDActivityRegister activity;

  RegisterResultCallback(HDActivityRegister activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onResult(int ret, String msg, int uid, String username, String token)
  {
    HDActivityRegister.hideProgress(this.activity);
    if (ret == 0)
    {
      Intent intent = new Intent();
      intent.putExtra("username", username);
      intent.putExtra("token", token);
      intent.putExtra("userid", uid);
      // The caller reads this result code, not RESULT_OK, to detect a new registration.
      this.activity.setResult(19880217, intent);
      this.activity.finish();
      return;
    }
    else if (ret == 116)
    {
        this.activity.errorState = 116;
      HDActivityRegister.updateError(this.activity, this.activity.errorState);
      return;
    }
    else if (ret == 119)
    {
      this.activity.errorState = 119;
      HDActivityRegister.updateError(this.activity, this.activity.errorState);
      return;
    }
    else
    {
    	if (HDActivityRegister.isEmpty(msg))
          Toast.makeText(this.activity, this.activity.getString(R.string.register_failed_code, new Object[] { Integer.valueOf(ret) }), 1).show();
        
        else
        Toast.makeText(this.activity, msg, 1).show();    
    }
  }
}
