package cn.elvetro.manga.hd;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.elvetro.manga.logic.PageLoader;

/**
 * The cover of a manga cell in the phone screens' grids and lists: the loader's bitmap once it has
 * it, else the placeholder while the loader is asked for it (when request is set).
 */
final class CoverCell {
	private CoverCell() {
	}

	static void show(ImageView logo, PageLoader loader, int key, String url, boolean request) {
		Bitmap bitmap = loader != null ? loader.getBitmap(key) : null;
		if (bitmap != null) {
			logo.setImageBitmap(bitmap);
		} else {
			logo.setImageResource(R.drawable.img_nopic_manga);
			if (loader != null && request)
				loader.requestPage(key, url);
		}
	}
}
