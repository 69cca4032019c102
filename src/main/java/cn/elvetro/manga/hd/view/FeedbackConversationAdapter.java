/*
 * Feeds an HDViewFeedbackConversationList from its conversations list, where each entry is a map
 * with text, time and num keys. Every method handles a null list or an out-of-range position by
 * reporting zero items, a null item, id 0 or a null view. Rows are reused through a
 * FeedbackConversationViewHolder kept as the view tag.
 */
package cn.elvetro.manga.hd.view;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

import cn.elvetro.manga.hd.R;

final class FeedbackConversationAdapter extends BaseAdapter {
    FeedbackConversationAdapter(HDViewFeedbackConversationList list) {
        this.list = list;
    }

    @Override
    public final int getCount() {
        return this.list.conversations != null ? this.list.conversations.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return (this.list.conversations != null && position >= 0 && position < this.list.conversations.size()) ? this.list.conversations.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return (this.list.conversations != null && position >= 0 && position < this.list.conversations.size()) ? position : 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        FeedbackConversationViewHolder viewHolder;

        if (this.list.conversations != null && position >= 0 && position < this.list.conversations.size()) {
            if (convertView == null) {
                // Inflated with a null parent, so the row does not get layout params from a
                // parent.
                view = LayoutInflater.from(this.list.getContext()).inflate(R.layout.hd_list_item_feedback_conversation, null);
                viewHolder = new FeedbackConversationViewHolder(this.list);
                viewHolder.titleView = (TextView) view.findViewById(R.id.conversation_title);
                viewHolder.timeView = (TextView) view.findViewById(R.id.conversation_time);
                viewHolder.numView = (TextView) view.findViewById(R.id.conversation_num);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (FeedbackConversationViewHolder)view.getTag();
            }

            // The text and time values must be Strings, and num must be present as an Integer
            // because it is unboxed below.
            Map<String, Object> item = (Map<String, Object>) this.list.conversations.get(position);
            viewHolder.titleView.setText((String) item.get("text"));
            viewHolder.timeView.setText((String)item.get("time"));

            CharSequence numText;
            int numImages = (Integer) item.get("num");
            // A positive count is filled into the hd_conversation_text_images format, for example
            // 3; a count of zero shows the hd_conversation_text string parsed as HTML instead.
            if (numImages > 0) {
                String format = list.getContext().getString(R.string.hd_conversation_text_images);
                numText = String.format(format, numImages);
            } else {
                numText = Html.fromHtml(list.getContext().getString(R.string.hd_conversation_text));
            }
            viewHolder.numView.setText(numText);
        } else {
            // Invalid positions get no row view.
            view = null;
        }

        return view;
    }

    final HDViewFeedbackConversationList list;
}
