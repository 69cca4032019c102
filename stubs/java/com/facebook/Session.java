// Stand-in for the Facebook 3.x SDK's session (com.facebook.Session), as used by hd/FacebookLogin
// and hd/FacebookSessionCallback. Facebook is not reached: a session never opens, and opening one
// reports CLOSED_LOGIN_FAILED to its callback, which the app handles as a failed login.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public final OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public final OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }

        public final OpenRequest setPermissions(List<String> permissions) {
            return this;
        }
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public final Session build() {
            return new Session();
        }
    }

    private static Session activeSession;

    private Session() {
    }

    /** No session is ever cached. */
    public static Session openActiveSessionFromCache(Context context) {
        return null;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public final void openForPublish(final OpenRequest openRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (openRequest.callback != null)
                    openRequest.callback.call(Session.this, SessionState.CLOSED_LOGIN_FAILED,
                            new Exception("Facebook login is not available"));
            }
        });
    }

    public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Always false here, whereas the SDK's Session reports true once a login has opened it.
     */
    public final boolean isOpened() {
        return false;
    }

    public final String getAccessToken() {
        return null;
    }

    /**
     * Does nothing here, while the SDK's version closes the session and clears its saved token.
     */
    public final void closeAndClearTokenInformation() {
    }
}
