package cn.elvetro.manga.hd.view;

/**
 * Called by CommentClickListener: onAction for a container tap, onRemove with the author's id for
 * a divider tap.
 */
public interface MangaCommentActionListener {

	public void onRemove(int userId);

	public void onAction(int discussId,int userId);
}
