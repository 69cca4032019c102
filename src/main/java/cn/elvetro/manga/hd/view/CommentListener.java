/*
 * Callbacks a host sets on UserCommentFragment; CommentForwarder fires them when a comment is
 * clicked or long-clicked.
 */
package cn.elvetro.manga.hd.view;

public interface CommentListener
{
	public void onCommentDeleted(int commentId);
	public void onCountsChanged(int commentId, int zan);
}
