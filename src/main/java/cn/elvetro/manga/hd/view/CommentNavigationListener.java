/*
 * Actions the user info screen forwards to its hosting activity: refresh, back and opening
 * replies.
 */
package cn.elvetro.manga.hd.view;

public interface CommentNavigationListener {
    public void onRefresh();

    public void onBack();

    public void onOpenReplies();
}
