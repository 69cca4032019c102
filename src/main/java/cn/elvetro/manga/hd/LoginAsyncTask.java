package cn.elvetro.manga.hd;

import android.text.TextUtils;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.ListItemState;
import cn.elvetro.manga.logic.LoginParams;
import cn.elvetro.manga.logic.UserInfoResult;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Signs the user in on the server with what the login screen has (an account's token, or a
 * provider's id) and fills the session with the reply. A user without a usable name picks one in
 * the screen's name popup first; anyone else is logged in at once.
 */
final class LoginAsyncTask extends CompatAsyncTask {
	final ActivityLogin activity;
	private final int loginMode;
	private final LoginParams params;

	LoginAsyncTask(ActivityLogin activity, int loginMode, LoginParams params) {
		this.activity = activity;
		this.loginMode = loginMode;
		this.params = params;
	}

	@Override
	protected final Object doInBackground(Object... args) {
		return new ApiClient().loginThirdParty(loginMode, TextUtils.isEmpty(params.token) ? params.openId : params.token,
				params.nickName, params.avatarUrl, params.gender, params.locationId, params.birthday);
	}

	@Override
	protected final void onPostExecute(Object o) {
		UserInfoResult r = (UserInfoResult) o;
		if (isCancelled())
			return;
		if (r == null || r.returnCode != 0) {
			activity.showErrorToast(r == null ? -1 : r.returnCode);
			return;
		}
		UserSessionManager sm = UserSessionManager.getInstance();
		ListItemState session = sm.getSession();
		session.setPages(loginMode);
		session.setCover(params.openId);
		session.setAuthor(TextUtils.isEmpty(params.token) ? params.accessToken : params.token);
		session.setTime(params.expireTime);
		session.setType(r.userId);
		session.setTitle(r.userKey);
		session.setUrl(r.headUrl);
		session.setStatus(r.gender);
		session.setDesc(r.nameConflict ? "" : r.name);
		session.setTag(r.area);
		session.setExtra(r.birthday);
		session.setNote(r.intro);
		session.setPosition(r.mask);
		activity.loggedIn = r.newUser;
		if (r.nameConflict || r.name.equals("")) {
			if (activity.userNameView != null)
				activity.userNameView.setStatusMessage(r.nameConflict ? 1 : 0);
			activity.onUserInfoLoaded(params, r);
		} else {
			sm.saveSession(activity);
			sm.notifyListeners();
			activity.onLoginSuccess();
		}
	}
}
