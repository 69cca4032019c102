/*
 * Callback that receives a conversation together with its newly delivered replies.
 */
package cn.elvetro.manga.util;

import java.util.List;

public interface FeedbackListener {
    void onReplies(com.umeng.fb.a.a_2 conversation, List replies);
}
