/*
 * Sends the edited profile fields to the server in the background through
 * ApiClient.updateUserInfo, using the session title as the user key. onPreExecute schedules the
 * owner's loading indicator, and onPostExecute hides it. On return code 0 each supplied field is
 * copied into the stored session, which is then saved and its listeners notified. Code 102 flags a
 * nickname error, and a null result is handled as a network failure. Finally a toast shows the
 * server message or a fallback failure text.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.text.TextUtils;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.SimpleResult;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.CompatAsyncTask;

final class UpdateUserInfoTask extends
		CompatAsyncTask {

	final EditUserInfoFragment owner;
	private String nickName;
	private String email;
	private String phone;
	/**
	 * A negative gender is not written to the session even when the update succeeds.
	 */
	private int gender;
	private String signature;
	
	public UpdateUserInfoTask(EditUserInfoFragment e,String name, String mail,
			String p, int g, String sig) {
		owner = e;
		nickName = name;
		email = mail;
		phone = p;
		gender = g;
		signature = sig;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		ApiClient client = new ApiClient();
		String userKey = UserSessionManager.getInstance()
				.getSession().getTitle();
		return client.updateUserInfo(userKey, nickName, email, phone, gender,
				signature);
	}

	@Override
	protected final void onPostExecute(Object result) {
		SimpleResult ret = (SimpleResult) result;
		super.onPostExecute(ret);
		EditUserInfoFragment.hideLoading(owner);
		String text = null;
		if (ret != null) {
			if (ret.returnCode == 0) {
				// An empty nickname is not stored. Email, phone and signature are stored whenever
				// they are non-null, even if empty.
				if (!TextUtils.isEmpty(nickName))
					UserSessionManager.getInstance()
							.getSession().setDesc(nickName);
				if (email != null)
					UserSessionManager.getInstance()
							.getSession().setTag(email);
				if (phone != null)
					UserSessionManager.getInstance()
							.getSession().setExtra(phone);
				if (gender >= 0)
					UserSessionManager.getInstance()
							.getSession().setStatus(gender);
				if (signature != null)
					UserSessionManager.getInstance()
							.getSession().setNote(signature);
				// The session is saved and listeners are notified only after all fields are set,
				// so listeners see the complete update at once.
				UserSessionManager.getInstance().saveSession(
						owner.getActivity());
				UserSessionManager.getInstance().notifyListeners();
			} else {
				if (ret.returnCode == 102) {
					EditUserInfoFragment.showNicknameError(owner, 2, ret.message3);
				}
			}
			// A non-empty server message always wins. Otherwise success shows no toast and failure
			// shows uploadInfoFailMsg; for example, code 102 with an empty message shows the
			// fallback.
			text = !TextUtils.isEmpty(ret.message3) ? ret.message3
					: ret.returnCode == 0 ? null : owner.getActivity().getString(
					R.string.uploadInfoFailMsg);
		}else{
			// A null result sets nickname error mode 4 and selects the uploadInfoFailWifiMsg text.
			EditUserInfoFragment.showNicknameError(owner, 4, null);
			text = owner.getActivity().getString(
					R.string.uploadInfoFailWifiMsg);
		}
		if (text != null)
			owner.showToast(text);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		EditUserInfoFragment.showLoadingDelayed(owner);
	}

}
