/*
 * Asks for confirmation before deleting the comment whose id is stored in the clicked view's tag.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

final class CommentTagClickListener implements android.view.View.OnClickListener {
    
	final HDViewUserCommentList list;
    CommentTagClickListener(HDViewUserCommentList listview)
    {
        list = listview;
    }

    @Override
    public final void onClick(View view)
    {
        // The tag must be an Integer; any other tag type makes the cast throw.
        int i = ((Integer)view.getTag()).intValue();
        HDViewUserCommentList.confirmDeleteComment(list, i);
    }
}
