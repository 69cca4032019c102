/*
 * Dispatches the choice made in a comment's options menu: index 0 opens the comment, 1 runs its
 * action, and 2 asks to delete it.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.logic.ViewParams;

final class CommentOptionsClickListener implements android.content.DialogInterface.OnClickListener {
    
	final ViewParams comment;
    final HDViewUserCommentList list;
    
    CommentOptionsClickListener(HDViewUserCommentList listview, ViewParams uservparams)
    {
        
    	list = listview;
        
        comment = uservparams;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        switch (i)
        {
        case 0:
            HDViewUserCommentList.openComment(list, comment);
            break;
        case 1:
            HDViewUserCommentList.handleCommentAction(list, comment);
            break;
        case 2:
            // Only the logged-in author of the comment may delete it
            if (UserSessionManager.getInstance().isLoggedIn() && UserSessionManager.getInstance().getSession().getType() == comment.userId)
                HDViewUserCommentList.confirmDeleteComment(list, comment.disId);
            break;
        default:
            break;
        }
    }
}
