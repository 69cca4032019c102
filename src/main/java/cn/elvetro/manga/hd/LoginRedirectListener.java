/*
 * Dialog button handler that cancels the dialog and then starts ActivityLogin from the owning
 * activity, whichever button was pressed.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;
import android.content.Intent;

final class LoginRedirectListener implements DialogInterface.OnClickListener {
	final ActivityApp activity;
	
	LoginRedirectListener(ActivityApp activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
  	dialog.cancel();
    
    Intent intent = new Intent(activity, ActivityLogin.class);
    activity.startActivity(intent);
	}
}
