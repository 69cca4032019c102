package cn.elvetro.manga.hd;

import android.content.Intent;
import android.widget.Toast;

import cn.elvetro.manga.logic.SignupResultListener;

/**
 * The registration's answer: on success the new account goes back to ActivityLogin (result
 * 19880217); a taken or invalid name marks the field; any other failure is shown as a toast.
 */
final class RegisterResultHandler implements SignupResultListener {
	final ActivityUserRegister activity;

	RegisterResultHandler(ActivityUserRegister activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int ret, String msg, int uid, String username, String token) {
		ActivityUserRegister.hideProgress(activity);
		if (ret == 0) {
			Intent intent = new Intent();
			intent.putExtra("username", username);
			intent.putExtra("token", token);
			intent.putExtra("userid", uid);
			intent.putExtra("password", activity.passwordEdit.getText().toString());
			activity.setResult(19880217, intent);
			activity.finish();
		} else if (ret == 116 || ret == 119) {
			activity.errorState = ret;
			ActivityUserRegister.showErrorState(activity, ret);
		} else if (ActivityUserRegister.isEmptyString(msg)) {
			Toast.makeText(activity, activity.getString(R.string.register_failed_code, Integer.valueOf(ret)), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		}
	}
}
