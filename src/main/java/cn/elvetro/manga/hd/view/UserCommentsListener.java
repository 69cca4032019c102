/*
 * Forwards taps on the user-comments list to CommentTabsFragment's listener. A click passes the
 * item's disId and userId to onTabChanged, and a long click passes its mid to onTabSelected.
 * Nothing happens while no listener is set.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.ViewParams;

final class UserCommentsListener implements UserCommentClickListener {

    final CommentTabsFragment fragment;

    UserCommentsListener(CommentTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCommentClicked(ViewParams pager) {
        if (fragment.listener != null) {
            fragment.listener.onTabChanged(pager.disId, pager.userId);
        }
    }

    @Override
    public final void onCommentLongClicked(ViewParams pager) {
        if (fragment.listener != null) {
            fragment.listener.onTabSelected(pager.mid);
        }
    }
}
