/*
 * Supplies the reply rows of one conversation from the activity's replies list. getView recycles
 * rows through a ConversationMessageViewHolder and aligns each message left or right by its type.
 * It colours the message to match and strips a leading bracketed tag from the text.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ConversationMessageAdapter extends BaseAdapter {
	final ActivityConversation activity;
	
  Context context;

  LayoutInflater inflater;

  public ConversationMessageAdapter(ActivityConversation activity, Context context) {
  	this.activity = activity;
    this.context = context;
    this.inflater = LayoutInflater.from(this.context);

  }

  @Override
  public final int getCount() {

    // A null replies list counts as zero rows.
    return activity.replies == null ? 0 : activity.replies.size();
  }

  @Override
  public final Object getItem(int i) {
    return activity.replies.get(i);
  }

  @Override
  public final long getItemId(int i) {
    return i;
  }

  @Override
  public final View getView(int i, View view, ViewGroup viewgroup) {
    View hView = view;
    ConversationMessageViewHolder holder;
    
    if (hView == null) {
      hView = inflater.inflate(R.layout.item_list_reply, null);
      holder = new ConversationMessageViewHolder(this);
      holder.text = (TextView) hView.findViewById(R.id.conversation_msg_text);
      hView.setTag(holder);
    } else {
      holder = (ConversationMessageViewHolder) hView.getTag();
    }

    com.umeng.fb.a.g msg = (com.umeng.fb.a.g) activity.replies.get(i);
    // Fresh layout params for each row replace any alignment rule a recycled row carried over from
    // its previous message.
    RelativeLayout.LayoutParams relaLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    // Messages of type f sit at the left in the prompt colour, and every other message sits at the
    // right in the list-title colour.
    if (msg instanceof com.umeng.fb.a.f) {
      relaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      holder.text.setTextColor(this.activity.getResources().getColor(R.color.promptText));
    } else {
      relaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      holder.text.setTextColor(this.activity.getResources().getColor(R.color.listTitle));
    }
    holder.text.setLayoutParams(relaLayoutParams);

    String replyContent = msg.b();
    // Removes one bracketed prefix, and only when it starts the text. The lazy match stops at the
    // first closing bracket, so 【a】b【c】 becomes b【c】.
    replyContent = replyContent.replaceFirst("\\A【.*?】", "");
    holder.text.setText(replyContent);

    return hView;
  }
}
