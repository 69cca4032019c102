package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the replies list, kept in the row's tag.
 */
final class ReplyViewHolder {
	ImageView avatarView;
	View replyButton;
	TextView nameView;
	TextView timeView;
	TextView moreView;
	TextView contentView;
	TextView quoteView;
	TextView extraView;
	final HDViewCommentRepliesList list;

	ReplyViewHolder(HDViewCommentRepliesList list) {
		this.list = list;
	}
}
