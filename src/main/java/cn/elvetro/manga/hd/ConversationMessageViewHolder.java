/*
 * Holds the single message text view of a reply row, stored in that row's tag.
 */
package cn.elvetro.manga.hd;

import android.widget.TextView;

final class ConversationMessageViewHolder {
	final ConversationMessageAdapter adapter;
	
	TextView text;
	
	ConversationMessageViewHolder(ConversationMessageAdapter adapter) {
		this.adapter = adapter;
	}
}
