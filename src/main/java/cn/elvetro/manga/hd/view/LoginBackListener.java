/*
 * Receives the chosen user name on the login screen. While the name view exists, it stores the
 * name as the session description, saves and broadcasts the session, and then finishes the login.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.UserSessionManager;

final class LoginBackListener
  implements StringCallback
{
	final HDActivityLogin activity;
	
	LoginBackListener(HDActivityLogin owner)
	{
		this.activity = owner;
	}
	
	@Override
	public final void onResult(String userName)
	{
		if (this.activity.userNameView != null)
	    {
			UserSessionManager.getInstance().getSession().setDesc(userName);
			UserSessionManager.getInstance().saveSession(this.activity);
			UserSessionManager.getInstance().notifyListeners();
			this.activity.finishLogin();
	    }
	}
}
