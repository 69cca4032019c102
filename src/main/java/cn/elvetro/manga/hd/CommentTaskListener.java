package cn.elvetro.manga.hd;

import java.util.Iterator;

import cn.elvetro.manga.logic.ViewParams;
import cn.elvetro.manga.util.OnItemLoadedListener;

/**
 * A comment of the app list was deleted on the server: its row goes too.
 */
final class CommentTaskListener implements OnItemLoadedListener {
	final ViewAppCommentList list;

	CommentTaskListener(ViewAppCommentList list) {
		this.list = list;
	}

	@Override
	public final void onLoaded(int commentId) {
		for (Iterator it = list.comments.iterator(); it.hasNext();) {
			if (((ViewParams) it.next()).disId == commentId) {
				it.remove();
				list.adapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
