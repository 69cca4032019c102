/*
 * Handles the two-entry sub-comment menu. Entry 0 replies through the action listener when
 * commenting is allowed, and entry 1 deletes the user's own sub-comment or otherwise reports it.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.TipOffTask;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.logic.ViewParams;

final class SubCommentMenuListener implements
		DialogInterface.OnClickListener {

	final HDViewMangaSubCommentList owner;
	final ViewParams item;
	
	SubCommentMenuListener(HDViewMangaSubCommentList owner,ViewParams item){
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		switch (arg1) {
		case 0: {
			if (owner.actionListener != null && owner.checkCanComment()) {
				owner.actionListener.onAction(item);
			}
			break;
		}
		case 1:{ // 删除或举报
			// Ownership uses the same session type versus userId test as the top-level comment
			// menu.
			if (UserSessionManager.getInstance().isLoggedIn() && UserSessionManager.getInstance().getSession().getType() == item.userId) {
				owner.removeComment(item);
			}else{
				// Sends 2 with owner.parentId, where the top-level menu sends 1 with the manga id;
				// the toast appears without waiting for the task.
				new TipOffTask(2, owner.parentId, item.disId).executeCompat();
				Toast.makeText(owner.getContext(), R.string.myrequest_success, Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
		
		default:
			break;
		}
	}

}
