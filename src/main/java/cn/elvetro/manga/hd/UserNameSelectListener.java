package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.UserSessionManager;

/**
 * The login screen's name popup has set the user's name: the session is kept and the login ends.
 */
final class UserNameSelectListener implements SetUserNameCallback {
	final ActivityLogin activity;

	UserNameSelectListener(ActivityLogin activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		UserSessionManager.getInstance().saveSession(activity);
		UserSessionManager.getInstance().notifyListeners();
		activity.onLoginSuccess();
	}
}
