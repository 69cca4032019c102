/*
 * Shows a list of feedback replies held in messages and keeps it scrolled to the newest one. init
 * must run first to attach the adapter; setMessages replaces the list contents with the given
 * items and then refreshes.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class HDViewUmengFeedbackReplyList extends ListView
{
	List messages = new ArrayList();
	private UmengReplyAdapter adapter;

	public HDViewUmengFeedbackReplyList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public HDViewUmengFeedbackReplyList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HDViewUmengFeedbackReplyList(Context context) {
		super(context);
	}
	
	public final void init()
	{
		adapter = new UmengReplyAdapter(this);
		setAdapter(adapter);
	}
	
	public final void setMessages(List items)
	{
		messages.clear();
		messages.addAll(items);
		
		refreshAndScrollToEnd();
	}
	
	public final void refreshAndScrollToEnd()
	{
		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
			// Selecting the last position brings the newest reply into view.
			setSelection(adapter.getCount() - 1);
		}		
	}
}
