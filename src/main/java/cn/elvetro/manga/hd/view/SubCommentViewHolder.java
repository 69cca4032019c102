/*
 * Caches the views of one sub-comment row; compared with the top-level comment holder, it adds a
 * sub-name view and a footer view.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class SubCommentViewHolder {
	
	final HDViewMangaSubCommentList owner;
	
	SubCommentViewHolder(HDViewMangaSubCommentList owner) {
		this.owner = owner;
	}
	
	RelativeLayout container;
	TextView nameView;
	TextView subNameView;
	TextView dateView;
	TextView contentView;
	TextView replyView;
	ImageView avatar;
	View divider;
	View footer;
}
