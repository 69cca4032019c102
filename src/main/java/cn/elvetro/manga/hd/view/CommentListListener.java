/*
 * Adapts the replies list's callbacks to CommentTabsFragment's CommentTabListener. Item changes
 * report the new count through onCommentsLoaded, and a selected reply passes its parent, disId and
 * userId to onCountChanged. Both do nothing while no listener is set.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.CommentReply;

final class CommentListListener implements CommentReplyListener {

    final CommentTabsFragment fragment;

    CommentListListener(CommentTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemChanged(int count) {
        if (fragment.listener != null) {
            fragment.listener.onCommentsLoaded(count);
        }
    }

    @Override
    public final void onCommentSelected(CommentReply comment) {
        if (fragment.listener != null) {
            fragment.listener.onCountChanged(comment.parent, comment.disId, comment.userId);
        }
    }
}
