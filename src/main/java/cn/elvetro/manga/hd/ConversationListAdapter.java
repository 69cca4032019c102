/*
 * Backs the conversation list view with the activity's conversationItems, each a map holding text,
 * time and num entries. The count, item, id and view lookups all treat a null list or an
 * out-of-range position as empty. getView recycles rows through a ConversationListViewHolder
 * stored in the view tag.
 */
package cn.elvetro.manga.hd;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

final class ConversationListAdapter extends BaseAdapter {
	final ActivityConversationList activity;
	
	ConversationListAdapter(ActivityConversationList activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.conversationItems != null ? activity.conversationItems.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return (activity.conversationItems != null && position >= 0 && position < activity.conversationItems.size()) ? activity.conversationItems.get(position) :null;
	}

	@Override
	public final long getItemId(int position) {
		// A row's id is its position, and an invalid position gets 0.
		return (activity.conversationItems != null && position >= 0 && position < activity.conversationItems.size()) ? position : 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {		
		View view = null;
		// For an invalid position the method returns null instead of a row.
		if (activity.conversationItems != null && position >= 0 && position < activity.conversationItems.size()) {
			ConversationListViewHolder holder;
			view = convertView;

			// A fresh row inflates the layout and caches its three text views in a holder tag, so
			// recycled rows skip findViewById.
			if (view == null) {
	      view = activity.getLayoutInflater().inflate(R.layout.item_list_conversation, null);
	      holder = new ConversationListViewHolder(this.activity);
	      holder.titleView = (TextView) view.findViewById(R.id.conversation_title);
	      holder.timeView = (TextView) view.findViewById(R.id.conversation_time);
	      holder.countView = (TextView) view.findViewById(R.id.conversation_count);
	      view.setTag(holder);
			} else {
		    holder = (ConversationListViewHolder) view.getTag();
			}
			
			Map<String, Object> conv = (Map<String, Object>) activity.conversationItems.get(position);
			//title
			holder.titleView.setText((String)conv.get("text"));
			//time
			holder.timeView.setText((String)conv.get("time"));
			//reply count
			int numReplies = (Integer)conv.get("num");
			// A positive count fills the reply-count format, so 3 gives that format with 3. Zero
			// or less shows the no-reply string parsed as HTML. The num entry must be present,
			// because it is unboxed to int.
			CharSequence text = numReplies > 0 ? String.format(activity.getString(R.string.feedback_reply_count),
					numReplies) : Html.fromHtml(activity.getString(R.string.feedback_no_reply));
				
			holder.countView.setText(text);
		}
		
		return view;
	}
}
