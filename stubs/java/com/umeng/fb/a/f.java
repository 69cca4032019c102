// Stand-in for an Umeng feedback reply from the developer (obfuscated name com.umeng.fb.a.f); the
// feedback screens tell it from the user's own replies with instanceof.
package com.umeng.fb.a;

import java.util.Date;

public final class f extends g {
    f(String text, Date time) {
        super(text, time);
    }
}
