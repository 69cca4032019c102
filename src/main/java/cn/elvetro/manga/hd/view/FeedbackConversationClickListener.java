/*
 * Opens HDActivityFeedbackConversation for a tapped row. It passes the owning view's feedbackType
 * as flag_feedback_type and the c() value of the conversation at that position as
 * flag_conversation_id.
 */
package cn.elvetro.manga.hd.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class FeedbackConversationClickListener implements AdapterView.OnItemClickListener {
    FeedbackConversationClickListener(FeedbackConversationView view) {
        this.view = view;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        com.umeng.fb.a.a_2 conversation;
        
        // The row position indexes the view's raw conversations list directly.
        conversation = (com.umeng.fb.a.a_2) this.view.conversations.get(position);
        Intent intent = new Intent(this.view.getContext(), HDActivityFeedbackConversation.class);
        intent.putExtra("flag_feedback_type", this.view.feedbackType);
        intent.putExtra("flag_conversation_id", conversation.c());
        this.view.getContext().startActivity(intent);
    }

    final FeedbackConversationView view;
}
