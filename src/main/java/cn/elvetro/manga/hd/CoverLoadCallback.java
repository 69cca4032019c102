package cn.elvetro.manga.hd;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.elvetro.manga.logic.PageLoadListener;

/**
 * A cover of the bookshelf grid has loaded: it is kept and shown in its cell, if one shows it.
 */
final class CoverLoadCallback implements PageLoadListener {
	final ViewFavoriteGrid grid;

	CoverLoadCallback(ViewFavoriteGrid grid) {
		this.grid = grid;
	}

	@Override
	public final void onPageLoaded(int id, Bitmap bitmap) {
		if (bitmap == null || grid.coverLoader == null)
			return;
		grid.coverLoader.cacheBitmap(id, bitmap);
		ImageView logo = (ImageView) grid.findViewWithTag(String.format("favlogo%d", id));
		if (logo != null)
			logo.setImageBitmap(bitmap);
	}
}
