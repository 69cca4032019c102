/*
 * Caches the views of one inflated comment row so getItemView in MangaCommentList can rebind a
 * recycled row without new findViewById lookups.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class CommentViewHolder {

	final MangaCommentList owner;
	
	CommentViewHolder(MangaCommentList owner) {
		this.owner = owner;
	}
	
	RelativeLayout container;
	ImageView avatar;
	TextView nameView;
	TextView contentView;
	TextView dateView;
	TextView replyView;
	TextView countView;
	View divider;
}
