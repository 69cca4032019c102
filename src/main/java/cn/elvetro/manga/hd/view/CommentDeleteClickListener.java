/*
 * Runs the deletion of the comment at a fixed list position when the dialog button is pressed.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

final class CommentDeleteClickListener implements
		android.content.DialogInterface.OnClickListener {
	final int position;
	
	final HDViewUserCommentList list;
	
	CommentDeleteClickListener(HDViewUserCommentList listview, int i) {
		super();
		list = listview;
		
		// The position is captured when the dialog is built, and onClick ignores which button was
		// pressed.
		position = i;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		HDViewUserCommentList.deleteComment(list, position);
	}
}
