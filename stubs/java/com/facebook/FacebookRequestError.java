// Stand-in for the Facebook 3.x SDK's request error (com.facebook.FacebookRequestError), read by
// hd/ProfileCallback.
package com.facebook;

public final class FacebookRequestError {
    private final int errorCode;
    private final int subErrorCode;

    FacebookRequestError(int errorCode, int subErrorCode) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }
}
