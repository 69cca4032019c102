/*
 * Holds the title, time and image-count views of one conversation row, so a reused row skips
 * findViewById.
 */
package cn.elvetro.manga.hd.view;

import android.widget.TextView;

final class FeedbackConversationViewHolder {
    FeedbackConversationViewHolder(
            HDViewFeedbackConversationList list) {
        this.list = list;
    }

    public TextView titleView;
    public TextView timeView;
    public TextView numView;
    final HDViewFeedbackConversationList list;
}
