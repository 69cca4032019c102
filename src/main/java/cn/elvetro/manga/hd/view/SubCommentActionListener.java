/*
 * Receives a sub-comment row to act on, or the userId behind a divider tap.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.ViewParams;

public interface SubCommentActionListener {

	public void onRemove(int userId);

	public void onAction(ViewParams item);
}
