/*
 * Mutable holder for a page bitmap, its bounds rectangle, a set of page ranges and a flags word.
 */
package cn.elvetro.manga.cache;

import android.graphics.Bitmap;
import android.graphics.Rect;

import cn.elvetro.manga.util.PageRange;

final class PageImage {
	public Bitmap bitmap = null;
	public Rect bounds = null;
	public PageRange[] regions = null;
	public int flags = 0;
}
