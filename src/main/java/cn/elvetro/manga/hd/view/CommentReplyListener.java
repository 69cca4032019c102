/*
 * Callbacks for picking a comment reply and for a change to the row at a given position.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.CommentReply;

public interface CommentReplyListener {
    void onCommentSelected(CommentReply reply);
    void onItemChanged(int position);
}
