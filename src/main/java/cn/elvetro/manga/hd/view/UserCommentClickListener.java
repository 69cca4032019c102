/*
 * Callbacks for a tap and a long press on a comment, each receiving that comment's ViewParams.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.ViewParams;

public interface UserCommentClickListener {

	public abstract void onCommentClicked(ViewParams uservparams);

	public abstract void onCommentLongClicked(ViewParams uservparams);

}
