/*
 * Callback that receives each bitmap the page loader delivers, keyed by page index.
 */
package cn.elvetro.manga.logic;

import android.graphics.Bitmap;

public abstract interface PageLoadListener
{
  public abstract void onPageLoaded(int pageIndex, Bitmap bitmap);
}
