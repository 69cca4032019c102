/*
 * Routes taps in the sub-comment list by view id, using the position held in the view's tag. A
 * container tap passes the whole item to onAction when checkCanComment allows it, and a divider
 * tap passes a positive userId to onRemove.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.ViewParams;

final class SubCommentClickListener implements View.OnClickListener {

	final HDViewMangaSubCommentList owner;
	
	SubCommentClickListener(HDViewMangaSubCommentList owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer)v.getTag();
		if (position < 0 || position >= owner.items.size()) {
			return;
		}

		switch (v.getId()) {
		case R.id.hdview_comment_container: {
			if (owner.actionListener != null && owner.checkCanComment()) {
				owner.actionListener.onAction(owner.items.get(position));
			}

			break;
		}
		case R.id.hdview_comment_divider: {
			ViewParams item = owner.items.get(position);
			int userId = item.userId;
			if (owner.actionListener != null && userId > 0) {
				owner.actionListener.onRemove(userId);
			}

			break;
		}

		default:
			break;
		}
	}
}
