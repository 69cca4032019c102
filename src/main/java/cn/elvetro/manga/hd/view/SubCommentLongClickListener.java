/*
 * Opens the delete menu for the row whose position is in the pressed view's tag, whatever view it
 * is attached to, and always consumes the press.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

final class SubCommentLongClickListener implements View.OnLongClickListener {

	final HDViewMangaSubCommentList owner;
	
	SubCommentLongClickListener(HDViewMangaSubCommentList owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onLongClick(View v) {
		boolean ret = false;

		int position = (Integer) v.getTag();
		owner.showDeleteMenu(position);

		ret = true;

		return ret;
	}
}
