/*
 * Shows the options menu for a long-pressed comment position.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.AdapterView;

final class CommentItemLongClickListener implements
		AdapterView.OnItemLongClickListener {
	
	final HDViewUserCommentList list;

	CommentItemLongClickListener(HDViewUserCommentList listview) {
		super();
		list = listview;
	}

	@Override
	public final boolean onItemLongClick(AdapterView adapterview, View view,
			int i, long l) {
		HDViewUserCommentList.showCommentMenu(list, i);
		// Returning true consumes the long press, so the normal item click does not also fire.
		return true;
	}
}
