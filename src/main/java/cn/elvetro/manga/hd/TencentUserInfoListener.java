/*
 * Receives the QQ user-info reply after login and combines it with the tokens from TencentLogin
 * into LoginParams, sent to the owner's callback as event 0; cancel sends 1 and error sends 2.
 */
package cn.elvetro.manga.hd;

import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import cn.elvetro.manga.logic.LoginParams;
import cn.elvetro.manga.util.JsonFields;
import cn.elvetro.manga.util.LogUtil;

final class TencentUserInfoListener implements IUiListener {
	final TencentLogin owner;
	final String openId, accessToken, expiresIn;
	
	TencentUserInfoListener(TencentLogin owner, String openId, String accessToken, String expiresIn) {
		this.owner = owner;
		this.openId = openId;
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}
	
	@Override
	public void onCancel() {
		LogUtil.log("cn.elvetro.manga.hd.TencentOpen", "get user info cancel");
		
		if (owner.callback != null)
			owner.callback.onEvent(1, null);
	}

	@Override
	public void onComplete(Object response) {
		JSONObject jsonRes = (JSONObject)response;
		LoginParams params = new LoginParams();
		params.openId = openId;
		params.accessToken = accessToken;
		// expiresIn is in seconds and must parse as a long, or Long.parseLong throws; for example,
		// 7200 gives now plus 7,200,000 ms.
		params.expireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		params.nickName = JsonFields.getString(jsonRes, "nickname", "");
		String cover = JsonFields.getString(jsonRes, "figureurl_qq_2", "");
		
		// The figureurl_qq_2 avatar is preferred, with figureurl_qq_1 as the fallback.
		if (TextUtils.isEmpty(cover))
			cover = JsonFields.getString(jsonRes, "figureurl_qq_1", "");
		
		params.avatarUrl = cover;
		String gender = JsonFields.getString(jsonRes, "gender", "");
		
		// Gender becomes 1 for "男", 2 for "女" and 0 for anything else, including a missing field.
		if (gender.equals("男"))
			params.gender = 1;
		else if (gender.equals("女"))
			params.gender = 2;
		else
			params.gender = 0;
		
		if (owner.callback != null)
			owner.callback.onEvent(0, params);
		
		LogUtil.log("cn.elvetro.manga.hd.TencentOpen", "get user info complete");
	}

	@Override
	public void onError(UiError error) {
		// Logs the SDK's error code, detail and message before reporting failure.
		LogUtil.log("cn.elvetro.manga.hd.TencentOpen", "errorCode : " + error.errorCode + " , errorDetail : " + error.errorDetail + " , errorMessage : " + error.errorMessage);
		
		if (owner.callback != null)
			owner.callback.onEvent(2, null);
	}
}
