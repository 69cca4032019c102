// Stand-in for an Umeng feedback reply (obfuscated name com.umeng.fb.a.g): one message of a
// conversation, as read by the feedback screens. Replies of the user are g, replies of the
// developer are its subclass f.
package com.umeng.fb.a;

import java.util.Date;

public class g {
    final String text;
    final Date time;

    g(String text, Date time) {
        this.text = text;
        this.time = time;
    }

    /** The text of the reply. */
    public String b() {
        return text;
    }

    /** When the reply was written. */
    public Date c() {
        return time;
    }
}
