/*
 * Callback that receives each loaded bitmap together with its request key and picture index.
 */
package cn.elvetro.manga.logic;

import android.graphics.Bitmap;

public abstract interface BitmapLoadListener
{
  public abstract void onBitmapLoaded(String key, Bitmap bitmap, int picIndex);
}
