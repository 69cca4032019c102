package cn.elvetro.manga.hd;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.elvetro.manga.logic.PageLoadListener;

/**
 * A cover of the bookshelf list has loaded: it is kept and shown in its row, if one shows it.
 */
final class FavoriteUpdater implements PageLoadListener {
	final ViewFavoriteList list;

	FavoriteUpdater(ViewFavoriteList list) {
		this.list = list;
	}

	@Override
	public final void onPageLoaded(int id, Bitmap bitmap) {
		if (bitmap == null || list.cache == null)
			return;
		list.cache.cacheBitmap(id, bitmap);
		ImageView logo = (ImageView) list.findViewWithTag(String.format("favlogo%d", id));
		if (logo != null)
			logo.setImageBitmap(bitmap);
	}
}
