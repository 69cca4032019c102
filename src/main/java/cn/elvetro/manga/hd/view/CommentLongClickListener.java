/*
 * Opens the comment menu when a comment row's container is long-pressed, reading the row position
 * from its tag; other views return false, leaving the press unhandled.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

import cn.elvetro.manga.hd.R;

final class CommentLongClickListener implements View.OnLongClickListener {
	final MangaCommentList owner;

	CommentLongClickListener(MangaCommentList owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		boolean ret = false;
		int vid = v.getId();
		if (vid == R.id.hdview_comment_container) {
			int position = (Integer) v.getTag();
			owner.showCommentMenu(position);
			ret = true;
		}
		return ret;
	}
}
