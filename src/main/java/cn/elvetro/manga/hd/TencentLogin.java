/*
 * Signs a user in through the Tencent QQ SDK and reports through a StatusCallback: 0 with
 * LoginParams on success (sent by TencentUserInfoListener), 1 on cancel and 2 on failure. execute
 * starts the login, onActivityResult forwards the returned result to the SDK, and requestUserInfo
 * passes the tokens on. The SDK instance is static, so every plugin object shares it.
 */
package cn.elvetro.manga.hd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import cn.elvetro.manga.logic.ListItemState;
import cn.elvetro.manga.logic.LogicPlugin;
import cn.elvetro.manga.logic.StatusCallback;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.LogUtil;

public final class TencentLogin extends LogicPlugin {
	static Tencent qqApi;
	Activity activity;
	StatusCallback callback;
	
	@Override
	public final void onStart() {
		// Starting clears the instance, callback and activity left by a previous run.
		qqApi = null;
		callback = null;
		activity = null;
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This forwarding is how the SDK receives the login activity's result.
		if (qqApi != null)
			qqApi.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public final boolean isAvailable() {
		return false;
	}
	
	private void notifyLoginCanceled() {
		if (callback != null)
			callback.onEvent(1, null);
	}
	
	/**
	 * Both the open id and the token are required before user info is fetched; otherwise event 2
	 * is sent.
	 */
	private void requestUserInfo(String openId, String accessToken, String expiresIn) {
		if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken))
			new UserInfo(this.activity, qqApi.getQQToken()).getUserInfo(new TencentUserInfoListener(this, openId, accessToken, expiresIn));
		else
			notifyCancel();
	}
	
	final void notifyCancel() {
		if (callback != null)
			callback.onEvent(2, null);
	}
	
	@Override
	public final void execute(Activity activity, StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
		qqApi = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
		
		// With a stored session, the SDK is primed with its open id (getCover) and token
		// (getAuthor), and the stored expiry in milliseconds is converted to seconds remaining.
		if (UserSessionManager.getInstance().isLoggedIn()) {
			ListItemState state = UserSessionManager.getInstance().getSession();
			qqApi.setOpenId(state.getCover());
			long leftDury = (state.getTime() - System.currentTimeMillis()) / 1000;
			qqApi.setAccessToken(state.getAuthor(), Long.toString(leftDury));
		}
		
		qqApi.login(activity,
				"add_pic_t,add_t,get_simple_userinfo,get_user_info,get_user_profile,list_album,upload_pic,add_album",
				new IUiListener() {
				
				@Override
				public void onComplete(Object result) {
					LogUtil.log("cn.elvetro.manga.hd.TencentOpen", "login complete");
					JSONObject loginReply = (JSONObject)result;
					String openID = loginReply.optString("openid", "");
					String accessToken = loginReply.optString("access_token",  "");
					String expiresIn = loginReply.optString("expires_in",  "0");
					
					// All three fields are required; an absent or "0" expires_in counts as
					// failure.
					if (!openID.equals("") && !accessToken.equals("") && !expiresIn.equals("0")) {
						if (qqApi != null) {
							qqApi.setOpenId(openID);
							qqApi.setAccessToken(accessToken, expiresIn);
							requestUserInfo(openID, accessToken, expiresIn);
						}
					} else
						notifyCancel();
				}
			
				@Override
				public void onCancel() {
					notifyLoginCanceled();
				}
	
				@Override
				public void onError(UiError arg0) {
					notifyCancel();
				}
		});
	}

	@Override
	public final void init(Context context) {
		super.init(context);
		// init creates a fresh instance and logs out of any existing SDK session.
		qqApi = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
		qqApi.logout(context);
	}
	
	@Override
	public final String getTitle(Context context) {
		return context.getString(R.string.login_title_qq);
	}
	
	@Override
	public final void release() {
	}
}
