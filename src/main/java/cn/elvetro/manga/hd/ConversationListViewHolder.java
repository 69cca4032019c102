/*
 * Caches the title, time and reply-count text views of one conversation row, so recycled rows skip
 * lookups.
 */
package cn.elvetro.manga.hd;

import android.widget.TextView;

final class ConversationListViewHolder {
	final ActivityConversationList owner;
	
  public TextView titleView;
  public TextView timeView;
  public TextView countView;

  ConversationListViewHolder(ActivityConversationList activity) {
  	this.owner = activity;
  }
}
