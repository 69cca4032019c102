/*
 * Result of PageLoader.loadPage: a bitmap, its decode scale, and the book, volume and page it
 * shows.
 */
package cn.elvetro.manga.cache;

import android.graphics.Bitmap;

final class ScaledPage {
	public int bookId = 0;
	public int volume = 0;
	public int page = 0;
	public float scale = 1.0f;
	public Bitmap bitmap;
}
