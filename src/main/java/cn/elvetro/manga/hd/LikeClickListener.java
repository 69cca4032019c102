package cn.elvetro.manga.hd;

import android.view.View;

/**
 * A tap on an app comment's head opens its writer's page.
 */
final class LikeClickListener implements View.OnClickListener {
	final ViewAppCommentList list;

	LikeClickListener(ViewAppCommentList list) {
		this.list = list;
	}

	@Override
	public final void onClick(View v) {
		ViewAppCommentList.openUserInfo(list, (Integer) v.getTag(R.id.comment_head));
	}
}
