/*
 * Opens a single conversation when a row of the conversation list is tapped.
 */
package cn.elvetro.manga.hd;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ConversationItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityConversationList activity;
	
	ConversationItemClickListener(ActivityConversationList activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position indexes activity.conversations, while the adapter draws rows from
		// conversationItems, so both lists must keep the same order.
		com.umeng.fb.a.a_2 conv = (com.umeng.fb.a.a_2) this.activity.conversations.get(position);
		
		// ActivityConversation receives the feedback type and the result of c() as the
		// conversation id extra.
		Intent intent = new Intent(activity, ActivityConversation.class);
		intent.putExtra("flag_feedback_type", this.activity.feedbackType);
		intent.putExtra("flag_conversation_id", conv.c());
		activity.startActivity(intent);		
	}
}
