/*
 * Called by the comment editor once the server accepts a post.
 */
package cn.elvetro.manga.hd.view;

public interface OnCommentPostedListener {
    public void onCommentPosted();
}
