/*
 * Focus listener for the login form that runs the login activity's user name or password check for
 * whichever of those two fields lost focus; any other view id returns without a check.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.view.View;

final class LoginFocusListener
  implements View.OnFocusChangeListener
{
	final HDActivityLogin activity;
	
	LoginFocusListener(HDActivityLogin owner)
	{
		this.activity = owner;
	}
	
	@Override
	public final void onFocusChange(View view, boolean hasFocus)
	{
		// validate a field only once it loses focus
		if (!hasFocus)
		{
			switch (view.getId()) {
			default:
				return;
			case R.id.login_username:
				this.activity.validateUserName();
				return;
			case R.id.login_password:
				this.activity.validatePassword();
			}
		}
	}
}
