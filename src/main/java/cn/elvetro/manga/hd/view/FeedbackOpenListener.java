/*
 * Dialog button handler on the main screen that opens the feedback conversation activity. It
 * passes the feedback type and conversation id given at construction as the flag_feedback_type and
 * flag_conversation_id extras, and the main activity stays underneath.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;
import android.content.Intent;

final class FeedbackOpenListener
  implements DialogInterface.OnClickListener
{
	final HDActivityMain activity;
	final int feedbackType;
	final String conversationId;
	
	FeedbackOpenListener(HDActivityMain owner, int type, String id)
	{
		this.activity = owner;
		this.feedbackType = type;
		this.conversationId = id;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		Intent intent = new Intent(this.activity, HDActivityFeedbackConversation.class);
	    intent.putExtra("flag_feedback_type", this.feedbackType);
	    intent.putExtra("flag_conversation_id", this.conversationId);
	    this.activity.startActivity(intent);
	}
}
