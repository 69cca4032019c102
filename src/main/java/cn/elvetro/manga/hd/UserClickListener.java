package cn.elvetro.manga.hd;

import android.view.View;

/**
 * A tap on a manga comment's head opens its writer's page.
 */
final class UserClickListener implements View.OnClickListener {
	final ViewMangaCommentList list;

	UserClickListener(ViewMangaCommentList list) {
		this.list = list;
	}

	@Override
	public final void onClick(View v) {
		ViewMangaCommentList.openUserInfo(list, (Integer) v.getTag(R.id.comment_head));
	}
}
