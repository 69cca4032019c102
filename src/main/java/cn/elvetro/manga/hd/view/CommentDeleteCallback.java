/*
 * Removes a comment from the user comment list once an id is reported, then asks the list to
 * refresh.
 */
package cn.elvetro.manga.hd.view;

import java.util.Iterator;

import cn.elvetro.manga.logic.ViewParams;
import cn.elvetro.manga.util.OnItemLoadedListener;

final class CommentDeleteCallback implements OnItemLoadedListener {
	
	
	final HDViewUserCommentList list;

	CommentDeleteCallback(HDViewUserCommentList hdviewusercommentlist) {
		super();
		list = hdviewusercommentlist;
	}

	@Override
	public final void onLoaded(int i) {
		ViewParams uservparams;
		Iterator iterator1 = list.items.iterator();
		while (iterator1.hasNext()) {
			uservparams = (ViewParams) iterator1.next();
			// Only the first entry whose disId matches is removed. If no entry matches, the list
			// and the display stay unchanged.
			if (uservparams.disId == i) {
				iterator1.remove();
				list.notifyCommentsChanged();
				break;
			}
		}
	}
}
