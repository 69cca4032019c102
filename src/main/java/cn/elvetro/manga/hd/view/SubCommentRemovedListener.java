/*
 * Removes the first sub-comment whose discussion id equals the loaded result and refreshes the
 * list; a result that matches no entry leaves the list unchanged.
 */
package cn.elvetro.manga.hd.view;

import java.util.Iterator;

import cn.elvetro.manga.logic.ViewParams;
import cn.elvetro.manga.util.OnPairLoadedListener;

final class SubCommentRemovedListener implements
		OnPairLoadedListener {

	final HDViewMangaSubCommentList owner;

	SubCommentRemovedListener(HDViewMangaSubCommentList owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onLoaded(int result) {
		Iterator<ViewParams> i = owner.items.iterator();
		while (i.hasNext()) {
			ViewParams item = i.next();
			if (item.disId == result) {
				i.remove();
				owner.notifyCommentsChanged();
				break;
			}
		}
	}
}
