package cn.elvetro.manga.hd;

import android.view.View;

/**
 * An app comment row: a tap opens the comment's replies, a long press its menu. The row's tag is
 * its position.
 */
final class ReplyClickListener implements View.OnClickListener, View.OnLongClickListener {
	final ViewAppCommentList list;

	ReplyClickListener(ViewAppCommentList list) {
		this.list = list;
	}

	@Override
	public final void onClick(View v) {
		ViewAppCommentList.openSubComment(list, (Integer) v.getTag());
	}

	@Override
	public final boolean onLongClick(View v) {
		ViewAppCommentList.showCommentMenu(list, (Integer) v.getTag());
		return true;
	}
}
