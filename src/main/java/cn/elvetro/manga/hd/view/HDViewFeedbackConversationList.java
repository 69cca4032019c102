/*
 * Shows feedback conversations in a ListView. init must run first, since it creates the adapter
 * that setConversations notifies. setConversations replaces the list contents in place, and
 * release clears and drops them.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class HDViewFeedbackConversationList extends ListView {

	private FeedbackConversationAdapter adapter;
	List conversations = new ArrayList();
	
	public HDViewFeedbackConversationList(Context context) {
		super(context);
	}

	public HDViewFeedbackConversationList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HDViewFeedbackConversationList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void init() {
		adapter = new FeedbackConversationAdapter(this);
		this.setAdapter(adapter);
	}
	
	/**
	 * Copies newItems into the existing list, so later changes to the caller's list are not seen.
	 */
	public final void setConversations(List newItems) {
		conversations.clear();
		conversations.addAll(newItems);
		adapter.notifyDataSetChanged();
	}
	
	public final void release() {
		if(conversations != null) {
			conversations.clear();
			conversations = null;
		}
		adapter = null;
	}
}
