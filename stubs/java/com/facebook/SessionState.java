// Stand-in for the Facebook 3.x SDK's session state (com.facebook.SessionState), handed to
// hd/FacebookSessionCallback.
package com.facebook;

public enum SessionState {
    CLOSED_LOGIN_FAILED
}
