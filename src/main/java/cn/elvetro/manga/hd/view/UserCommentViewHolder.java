/*
 * Caches the name, delete, time, reply and content views of one comment row, so recycled rows skip
 * findViewById.
 */
package cn.elvetro.manga.hd.view;

import android.widget.TextView;

final class UserCommentViewHolder {
	 public TextView nameView;
	 public TextView deleteView;
	 public TextView timeView;
	 public TextView replyView;
	 public TextView contentView;
	 final HDViewUserCommentList list;
	 
	 UserCommentViewHolder(HDViewUserCommentList list) {
		super();
		this.list = list;
	}

	 
}
