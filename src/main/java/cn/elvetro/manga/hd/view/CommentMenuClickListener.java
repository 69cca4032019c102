/*
 * Handles the single entry of a comment's long-press menu: it deletes the comment when it belongs
 * to the logged-in user and otherwise files a report on it.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.TipOffTask;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.logic.ViewParams;

final class CommentMenuClickListener implements DialogInterface.OnClickListener {

	final MangaCommentList owner;
	final ViewParams item;
	
	CommentMenuClickListener(MangaCommentList owner,ViewParams item){
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		switch (arg1) {
		case 0: { // 删除或举报
			// Ownership compares the session's type value with the comment's userId;
			// showCommentMenu uses the same test to pick the label, so the two must stay in step.
			if (UserSessionManager.getInstance().isLoggedIn() && UserSessionManager.getInstance().getSession().getType() == item.userId) {
				owner.removeComment(item.disId);
			}else{
				new TipOffTask(1, owner.getMangaId(), item.disId).executeCompat();
				// The success toast is shown as soon as the report task starts, not when it
				// completes.
				Toast.makeText(owner.getContext(), R.string.myrequest_success, Toast.LENGTH_SHORT).show();
			}

			break;
		}
		
		default:
			break;
		}
	}

}
