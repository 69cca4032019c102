// Stand-in for the Umeng analytics agent (obfuscated name com.umeng.a.g, called by
// logic/StatManager): page hooks that record nothing.
package com.umeng.a;

import android.content.Context;

public final class g {
    /** Page resumed. */
    public static void b(Context context) {
    }

    /** Page paused. */
    public static void a(Context context) {
    }
}
