package cn.elvetro.manga.hd;

import android.text.TextUtils;
import android.widget.Toast;

import cn.elvetro.manga.logic.LoginResultListener;

/**
 * The account check of the login screen: a known account goes on to sign in; a wrong password or
 * an unknown name marks its field; anything else is told.
 */
final class LoginRequestCallback implements LoginResultListener {
	final ActivityLogin activity;

	LoginRequestCallback(ActivityLogin activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int code, String message, String userName, String token) {
		activity.hideUserNames();
		if (activity.buttonLogin == null)
			return;
		if (code == 0) {
			activity.doLogin(userName, token);
		} else if (code == 120 || code == 105) {
			activity.buttonLogin.setEnabled(false);
			activity.errorState = code;
			activity.showErrorState(code);
		} else {
			Toast.makeText(activity, TextUtils.isEmpty(message) ? activity.getString(R.string.login_failed_code, code) : message,
					Toast.LENGTH_LONG).show();
		}
	}
}
