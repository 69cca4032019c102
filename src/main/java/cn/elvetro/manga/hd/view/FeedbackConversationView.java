/*
 * Layout that lists feedback conversations of one type. init stores the type, inflates the layout,
 * wires the list and its item click listener, then loads; refresh loads again. loadConversations
 * fetches conversations through FeedbackTags and turns each one whose a() list is not empty into a
 * map of display text, formatted time and image count for the list to show. release must come
 * last, because it sets items to null and loadConversations writes into items.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.elvetro.common.widget.LifecycleView;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.util.DateFormatter;
import cn.elvetro.manga.util.FeedbackTags;

public final class FeedbackConversationView extends RelativeLayout implements LifecycleView {
    public FeedbackConversationView(Context context) {
        super(context);
    }

    @Override
    public final View asView() {
        return this;
    }

    public final void init(int feedbackType) {
        this.feedbackType = feedbackType;

        LayoutInflater.from(getContext()).inflate(R.layout.hd_view_comment_replies, this);
        
        this.conversationList = (HDViewFeedbackConversationList)findViewById(R.id.list);

        this.conversationList.init();
        this.conversationList.setOnItemClickListener(new FeedbackConversationClickListener(this));

        loadConversations();
    }

    @Override
    public final void onVisibilityChanged(boolean shown) {
    }

    @Override
    public final void refresh() {
        loadConversations();
    }

    public final void loadConversations() {
        // Both collections are emptied before fetching again, so rows from the previous load never
        // mix with new ones.
        items.clear();
        if (conversations != null) {
            conversations.clear();
            conversations = null;
        }
        conversations = FeedbackTags.listConversationsByTag(getContext(), feedbackType);
        for (com.umeng.fb.a.a_2 conversation : (List<com.umeng.fb.a.a_2>) conversations) {
            List<com.umeng.fb.a.g> replies = conversation.a();
            // Conversations with an empty a() list produce no row.
            if (replies.size() > 0) {
                Map<String, Object> item = new HashMap<String, Object>();
                // Removes a leading segment in full-width brackets, using the shortest match, from
                // the first entry's b() text; for example, 【tag】hello becomes hello.
                item.put("text", replies.get(0).b().replaceFirst("\\A【.*?】", ""));
                // The time shown comes from the last entry's c(), formatted by DateFormatter.
                Date lastTime = replies.get(replies.size() - 1).c();
                item.put("time", DateFormatter.formatRelativeTime(getContext(), lastTime));
                item.put("num", FeedbackTags.countImageReplies(conversation));
                items.add(item);
            }
        }
        this.conversationList.setConversations(items);
    }

    public final void release() {
        if (conversationList != null) {
            conversationList.release();
        }

        if (conversations != null) {
            conversations.clear();
            conversations = null;
        }
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    private HDViewFeedbackConversationList conversationList;
    private List items = new ArrayList();
    /**
     * Package-visible so FeedbackConversationClickListener can index it by row position.
     */
    List conversations;
    int feedbackType;
}
