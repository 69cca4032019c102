// Stand-in for the Umeng feedback sync listener (obfuscated name com.umeng.fb.a.e, implemented by
// util/ReplyCallback).
package com.umeng.fb.a;

import java.util.List;

public interface e {
    /** Replies from the developer that earlier syncs have not handed back yet. */
    void a(List replies);

    /** The user's replies are stored. */
    void a();
}
