package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.content.Intent;
import android.widget.Toast;

import cn.elvetro.manga.logic.SignupResultListener;

final class RegisterResultCallback
  implements SignupResultListener
{
  final HDActivityRegister activity;

  RegisterResultCallback(HDActivityRegister paramHDActivityRegister)
  {
    this.activity = paramHDActivityRegister;
  }

  @Override
  public final void onResult(int paramInt1, String paramString1, int paramInt2, String paramString2, String paramString3)
  {
    // The progress dialog is dismissed whatever the outcome.
    HDActivityRegister.hideProgress(this.activity);
    // Code 0 is success: the username, token and user id go back to the caller.
    if (paramInt1 == 0)
    {
      Intent localIntent = new Intent();
      localIntent.putExtra("username", paramString2);
      localIntent.putExtra("token", paramString3);
      localIntent.putExtra("userid", paramInt2);
      this.activity.setResult(19880217, localIntent);
      this.activity.finish();
      return;
    }
    else if (paramInt1 == 116)
    {
        this.activity.errorState = 116;
      HDActivityRegister.updateError(this.activity, this.activity.errorState);
      return;
    }
    else if (paramInt1 == 119)
    {
      this.activity.errorState = 119;
      HDActivityRegister.updateError(this.activity, this.activity.errorState);
      return;
    }
    else
    {
    	// Other failures show a toast with the server's message, or the formatted code if the
    	// message is empty.
    	if (HDActivityRegister.isEmpty(paramString1))
          Toast.makeText(this.activity, this.activity.getString(R.string.register_failed_code, new Object[] { Integer.valueOf(paramInt1) }), 1).show();
        
        else
        Toast.makeText(this.activity, paramString1, 1).show();    
    }
  }
}
