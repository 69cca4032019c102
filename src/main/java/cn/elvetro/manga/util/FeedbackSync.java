/*
 * Keeps feedback conversations synced and forwards their replies to one listener. At most once per
 * ten minutes, refresh walks every stored conversation id and passes each conversation a
 * ReplyCallback. When replies arrive, ReplyCallback reads paused, feedback and listener from this
 * object.
 */
package cn.elvetro.manga.util;

import android.content.Context;

import java.util.List;

public final class FeedbackSync {
    com.umeng.fb.m feedback;
    boolean paused;
    FeedbackListener listener;
    private long lastRefreshTime;
    /**
     * Ten minutes: 10 × 60 × 1000 = 600,000 ms.
     */
    private long refreshIntervalMs = 10 * 60 * 1000;
    
    public FeedbackSync(Context context) {
        this.feedback = new com.umeng.fb.m(context);
        this.paused = false;
        lastRefreshTime = 0;
    }

    public com.umeng.fb.a.a_2 getConversation(String id) {
        return feedback.a(id);
    }

    public void refresh() {
        boolean needSyncAll = false;
        // Zero means never refreshed, so the first call always syncs everything.
        if (lastRefreshTime == 0) {
            lastRefreshTime = System.currentTimeMillis();
            needSyncAll = true;
        } else {
            long now = System.currentTimeMillis();
            // Because of Math.abs, a clock moved backwards by more than the interval also triggers
            // a sync.
            long elapsedTime = Math.abs(now - lastRefreshTime);
            if (elapsedTime > refreshIntervalMs) {
                lastRefreshTime = now;
                needSyncAll = true;
            }
        }

        if (needSyncAll) {
            List<String> ids = (List<String>) feedback.a();
            for (String id : ids) {
                com.umeng.fb.a.a_2 conversation = feedback.a(id);
                if (conversation != null) {
                    conversation.a(new ReplyCallback(this, id));
                }
            }
        }
    }
    
    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }
    
    public void syncConversation(com.umeng.fb.a.a_2 conversation) {
        if (conversation != null) {
            conversation.a(new ReplyCallback(this, conversation.c()));
        }
    }
}
