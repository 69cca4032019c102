/*
 * Handles the single menu entry for one comment. When a user is logged in and the session's type
 * value equals the comment's userId, the owning list starts its task for the comment's disId.
 * Otherwise a TipOffTask for the comment is started and a success toast is shown.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.elvetro.manga.logic.TipOffTask;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.logic.ViewParams;

/**
 * The one-entry menu of a comment in a phone comment list: its own writer deletes it, anyone else
 * reports it.
 */
final class CommentMenuClickListener implements DialogInterface.OnClickListener {
	private final ViewMangaCommentList mangaList;
	private final ViewAppCommentList appList;
	final ViewParams item;

	CommentMenuClickListener(ViewMangaCommentList list, ViewParams item) {
		mangaList = list;
		appList = null;
		this.item = item;
	}

	CommentMenuClickListener(ViewAppCommentList list, ViewParams item) {
		mangaList = null;
		appList = list;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Without a login the report branch runs, whatever the comment.
		if (UserSessionManager.getInstance().isLoggedIn()
				&& UserSessionManager.getInstance().getSession().getType() == item.userId) {
			if (mangaList != null)
				ViewMangaCommentList.startCommentTask(mangaList, item.disId);
			else
				ViewAppCommentList.startLoadTask(appList, item.disId);
		} else {
			new TipOffTask(1, mangaList != null ? mangaList.mangaId : appList.mangaId, item.disId).executeCompat();
			Toast.makeText((mangaList != null ? mangaList : appList).getContext(), R.string.myrequest_success,
					Toast.LENGTH_SHORT).show();
		}
	}
}
