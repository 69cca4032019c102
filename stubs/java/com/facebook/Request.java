// Stand-in for the Facebook 3.x SDK's graph request (com.facebook.Request), as made by
// hd/FacebookSessionCallback. Facebook is not reached: the request completes with an error and
// no graph object, which hd/ProfileCallback handles as a failed login.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.callback = callback;
    }

    public final void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onCompleted(new Response(null, new FacebookRequestError(-1, -1)));
            }
        });
    }
}
