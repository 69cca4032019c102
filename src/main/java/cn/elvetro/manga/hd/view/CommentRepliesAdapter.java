/*
 * Binds comment replies held by the owning HDViewCommentRepliesList to list rows, and reuses
 * inflated rows through a ReplyViewHolder stored as the view tag. Each row shows the name, time
 * and body text, plus the quoted reply that the list's findReply returns. Clicks on the reply and
 * more controls go to the list's shared listener, with the row position set as the view tag.
 * Avatars come from the list's imageLoader. When no bitmap is ready, the row shows a default image
 * and requests avatars for rows around the visible range, in the direction the user is scrolling.
 */
package cn.elvetro.manga.hd.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.CommentReply;
import cn.elvetro.manga.util.LinkClickMovement;

final class CommentRepliesAdapter extends BaseAdapter {
    CommentRepliesAdapter(HDViewCommentRepliesList itemsView) {
        this.list = itemsView;
    }
    
    @Override
    public final int getCount() {
        // Reads the list's items with no null check, so items must be set before the adapter is
        // queried.
        return this.list.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.list.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ReplyViewHolder viewHolder;
        View view;

        if(convertView == null)
        {
            // Inflated against parent without attaching, so the row gets the parent's layout
            // params and the ListView adds the row itself.
            view = LayoutInflater.from(list.getContext()).inflate(R.layout.hd_list_item_comment, parent, false);
            viewHolder = new ReplyViewHolder(list);

            viewHolder.avatarView = (ImageView)view.findViewById(R.id.reply_avatar);
            viewHolder.replyButton = view.findViewById(R.id.reply_action);
            // One listener serves every row; the position tag written at bind time tells it which
            // reply was hit.
            viewHolder.replyButton.setOnClickListener(list.listener);

            viewHolder.nameView = (TextView)view.findViewById(R.id.reply_name);
            viewHolder.timeView = (TextView)view.findViewById(R.id.reply_time);
            viewHolder.moreView = (TextView)view.findViewById(R.id.reply_more);
            viewHolder.moreView.setOnClickListener(list.listener);

            viewHolder.contentView = (TextView)view.findViewById(R.id.reply_text);
            // Setting a movement method makes a TextView focusable and clickable, so those are
            // switched off again to leave row clicks to the list while link spans still react.
            viewHolder.contentView.setMovementMethod(LinkClickMovement.getInstance());
            viewHolder.contentView.setFocusable(false);
            viewHolder.contentView.setClickable(false);
            viewHolder.contentView.setLongClickable(false);

            viewHolder.quoteView = (TextView)view.findViewById(R.id.reply_quote);
            viewHolder.quoteView.setMovementMethod(LinkClickMovement.getInstance());
            viewHolder.quoteView.setFocusable(false);
            viewHolder.quoteView.setClickable(false);
            viewHolder.quoteView.setLongClickable(false);

            viewHolder.extraView = (TextView)view.findViewById(R.id.reply_extra);
            view.setTag(viewHolder);
        }
        else
        {
            view = convertView;
            viewHolder = (ReplyViewHolder)view.getTag();
        }

        CommentReply reply= (CommentReply) list.items.get(position);
        // Tags are rewritten on every bind because a recycled row still carries the position it
        // showed before.
        viewHolder.replyButton.setTag(position);
        
        viewHolder.nameView.setText(reply.name);
        // Both branches set the drawable, so a recycled row never keeps the previous one: an empty
        // tag clears it, and any other value shows list.placeholder on the left.
        if (reply.tag.equals("")) {
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(list.placeholder, null, null, null);
        }

        viewHolder.timeView.setText(reply.timeText);
        viewHolder.moreView.setTag(position);
        
        // A version above zero selects note, otherwise text; for example, version 2 shows note and
        // version 0 shows text.
        viewHolder.contentView.setText(reply.version > 0 ? reply.note : reply.text);
        
        // The quoted reply is looked up by parent and rDisId; when none is found, the quote is
        // blanked and the extra line hidden so a recycled row shows no stale quote.
        CommentReply quoteReply = list.findReply(reply.parent, reply.rDisId);
        if (quoteReply != null) {
            if (quoteReply.version > 0) {
                viewHolder.quoteView.setText(quoteReply.note);
            } else {
                viewHolder.quoteView.setText(quoteReply.text);
            }
            if (TextUtils.isEmpty(quoteReply.mname)) {
                viewHolder.extraView.setVisibility(View.GONE);
            } else {
                viewHolder.extraView.setVisibility(View.VISIBLE);
                viewHolder.extraView.setText(quoteReply.mname);
            }
        } else {
            viewHolder.quoteView.setText("");
            viewHolder.extraView.setVisibility(View.GONE);
        }

        // A position at or past the one bound last time counts as scrolling down; anchorPosition
        // is then moved here, so the direction depends on the order in which rows are bound.
        boolean slideToBottom = position >= list.anchorPosition;
        list.anchorPosition = position;

        // check image
        int first, last;
        first = list.getFirstVisiblePosition();
        last = list.getLastVisiblePosition();

        // The avatar tag is parent and disId joined by an underscore; for example, parent 12 and
        // disId 345 give 12_345.
        viewHolder.avatarView.setTag(String.format("%d_%d", reply.parent, reply.disId));

        Bitmap image = list.imageLoader.getBitmap(reply.userId);
        if (image != null) {
            viewHolder.avatarView.setImageBitmap(image);
        }
        else
        {
            viewHolder.avatarView.setImageResource(R.drawable.default_mc);

            // prefetch nearby avatars
            if (last > first) {
                int ids[] = new int[last - first];
                for (int i = 0; i < ids.length; i++) {
                    int index = first + i;
                    if (index >= 0 && index < list.items.size()) {
                        ids[i] = ((CommentReply) list.items.get(index)).userId;
                    } else {
                        ids[i] = 0;
                    }
                }
                list.imageLoader.removeRequests(ids);
            }

            // Twice the visible span is requested, walking forward from first when scrolling down
            // or backward from last otherwise; first 10 and last 15 request 10 to 19 downward or
            // 15 down to 6 upward, skipping indices outside items.
            int preloadCount = (last - first) * 2;
            int start, delta;
            if (slideToBottom) {
                start = first;
                delta = 1;
            } else {
                start = last;
                delta = -1;
            }
            
            for(int i = 0; i < preloadCount; ++i)
            {
                int index = start + i * delta;
                if (index >= 0 && index < list.items.size()) {
                    list.imageLoader.requestPage(((CommentReply) list.items.get(index)).userId, ((CommentReply) list.items.get(index)).head);
                }
            }
            
            // The current row's own avatar is requested after its neighbours.
            list.imageLoader.requestPage(reply.userId, reply.head);
        }

        return view;
    }

    /**
     * The owning list supplies items, listener, placeholder, imageLoader and anchorPosition, all
     * read on each bind.
     */
    final HDViewCommentRepliesList list;
}
