// Stand-in for the QQ SDK's entry point (com.tencent.tauth.Tencent), as called by hd/TencentLogin.
// QQ is not reached: no one is signed in, and every login ends in the listener's onError, which
// the app handles as a failed login.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token = new QQToken();

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void setOpenId(String openId) {
    }

    public void setAccessToken(String accessToken, String expiresIn) {
    }

    public QQToken getQQToken() {
        return token;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "QQ login is not available", null));
            }
        });
        return -1;
    }

    public void logout(Context context) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
