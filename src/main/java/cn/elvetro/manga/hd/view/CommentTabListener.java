/*
 * Callbacks that CommentTabsFragment's list listeners send to its host about taps, selections and
 * loaded counts.
 */
package cn.elvetro.manga.hd.view;

public interface CommentTabListener {
    public void onTabSelected(int postId);
    public void onTabChanged(int targetId, int pageNum);
    public void onCountChanged(int total, int rank, int is_love);
    public void onCommentsLoaded(int total);
}
