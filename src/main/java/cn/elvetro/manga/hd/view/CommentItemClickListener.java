/*
 * Opens the tapped comment, reading it from the list's items by adapter position.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.AdapterView;

import cn.elvetro.manga.logic.ViewParams;

final class CommentItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final HDViewUserCommentList list;
	
	CommentItemClickListener(HDViewUserCommentList listview) {
		super();
		list = listview;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		// The null and size checks skip positions that have no backing entry.
		if (list.items != null && list.items.size() > i)
			HDViewUserCommentList.openComment(list, (ViewParams) list.items
					.get(i));
	}
}
