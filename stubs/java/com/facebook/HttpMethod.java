// Stand-in for the Facebook 3.x SDK's HTTP method (com.facebook.HttpMethod), as used by
// hd/FacebookSessionCallback.
package com.facebook;

public enum HttpMethod {
    GET
}
