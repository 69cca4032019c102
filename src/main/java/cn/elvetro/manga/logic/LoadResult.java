/*
 * Pairs a page index with its loaded bitmap for delivery to listeners.
 */
package cn.elvetro.manga.logic;

import android.graphics.Bitmap;

final class LoadResult {
	int pageIndex;
	Bitmap bitmap;

	public LoadResult(int pageIndex, Bitmap bitmap) {
		this.pageIndex = pageIndex;
		this.bitmap = bitmap;
	}

}
