/*
 * Host callbacks for opening the comment editor and reporting a page index.
 */
package cn.elvetro.manga.hd.view;

public interface CommentActionListener {
    public void openComment(int targetId, int replyToId, int replyToType, OnCommentPostedListener l);
    public void onPageSelected(int pageIndex);
}
