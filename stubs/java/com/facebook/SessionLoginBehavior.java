// Stand-in for the Facebook 3.x SDK's login behaviour (com.facebook.SessionLoginBehavior), as set
// by hd/FacebookLogin.
package com.facebook;

public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK
}
