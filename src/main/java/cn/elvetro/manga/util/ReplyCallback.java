/*
 * Forwards the replies for one conversation id to the owning FeedbackSync's listener.
 */
package cn.elvetro.manga.util;

import java.util.List;

final class ReplyCallback implements com.umeng.fb.a.e {
    final FeedbackSync owner;
    private String conversationId;

    public ReplyCallback(FeedbackSync owner, String conversationId) {
        this.owner = owner;
        this.conversationId = conversationId;
    }

    @Override
    public void a(List _replies) {
        // While the owner is paused, replies are dropped, not queued.
        if (this.owner.paused) {
            return;
        }
        // The conversation is fetched again by id; nothing is forwarded if it is gone, the list is
        // null or no listener is set.
        com.umeng.fb.a.a_2 conversation =  owner.feedback.a(conversationId);
        if (owner.listener != null && conversation != null && _replies != null) {
            owner.listener.onReplies(conversation, _replies);
        }
    }
    
    @Override
    public void a() {
    }
}
