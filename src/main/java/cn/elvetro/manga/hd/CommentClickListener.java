package cn.elvetro.manga.hd;

import android.view.View;

/**
 * A manga comment row: a tap opens the comment's replies, a long press its menu. The row's tag is
 * its position.
 */
final class CommentClickListener implements View.OnClickListener, View.OnLongClickListener {
	final ViewMangaCommentList list;

	CommentClickListener(ViewMangaCommentList list) {
		this.list = list;
	}

	@Override
	public final void onClick(View v) {
		ViewMangaCommentList.openSubComments(list, (Integer) v.getTag());
	}

	@Override
	public final boolean onLongClick(View v) {
		ViewMangaCommentList.showCommentMenu(list, (Integer) v.getTag());
		return true;
	}
}
