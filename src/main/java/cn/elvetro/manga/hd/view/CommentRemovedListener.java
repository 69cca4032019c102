/*
 * Drops a deleted comment from the owner's items once the removal task reports its discussion id,
 * then refreshes the display; only the first match is removed, and an unknown id changes nothing.
 */
package cn.elvetro.manga.hd.view;

import java.util.Iterator;

import cn.elvetro.manga.logic.ViewParams;
import cn.elvetro.manga.util.OnItemLoadedListener;

final class CommentRemovedListener implements
		OnItemLoadedListener {
	
	final MangaCommentList owner;

	CommentRemovedListener(MangaCommentList owner) {
		this.owner = owner;
	}
	
	@Override
	public void onLoaded(int discussId) {
		Iterator<ViewParams> i = owner.items.iterator();
		while (i.hasNext()) {
			ViewParams item = i.next();
			if (item.disId == discussId) {
				i.remove();
				owner.notifyCommentsChanged();
				break;
			}
		}
	}
}
