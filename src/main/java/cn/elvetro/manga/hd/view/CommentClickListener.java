/*
 * Routes taps on a comment row to the comment list's action listener. The tapped view's tag holds
 * the row position, and the view id decides between onAction and onRemove.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.ViewParams;

final class CommentClickListener implements View.OnClickListener {
	final MangaCommentList owner;
	
	CommentClickListener(MangaCommentList owner) {
		this.owner = owner;
	}
			
	@Override
	public void onClick(View view) {
		int position = (Integer)view.getTag();
		// Skips tags that point past the current list, for example a row bound before a removal
		// shrank items.
		if (position < 0 || position >= owner.items.size()){
			return;
		}
		
		ViewParams item = owner.items.get(position);
		switch (view.getId()) {
		case R.id.hdview_comment_container: {
			if (owner.actionListener != null) {
				owner.actionListener.onAction(item.disId, item.userId);
			}
			
			break;
		}
		case R.id.hdview_comment_divider: {
			if (owner.actionListener != null) {
				owner.actionListener.onRemove(item.userId);
			}
			
			break;
		}
			
		default:
			break;
		}
	}
}
