// Stand-in for the Umeng feedback agent (obfuscated name com.umeng.fb.m, called by util/FeedbackSync
// and util/FeedbackTags): lists the feedback conversations kept on this device.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.a.a_2;

import java.util.List;

public final class m {
    private final Context context;

    public m(Context context) {
        this.context = context;
    }

    /** Ids of the stored conversations, oldest first. */
    public List a() {
        return a_2.ids(context);
    }

    /** The stored conversation with this id, or null. */
    public a_2 a(String id) {
        return a_2.open(context, id);
    }
}
