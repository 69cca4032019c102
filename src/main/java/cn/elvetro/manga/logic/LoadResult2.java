/*
 * Carries a decoded bitmap with its key and picture index from a background task to the listener.
 */
package cn.elvetro.manga.logic;

import android.graphics.Bitmap;

final class LoadResult2
{
  String key;
  Bitmap bitmap;
  int picIndex;

  public LoadResult2(String key, Bitmap bitmap, int picIndex)
  {
    this.key = key;
    this.bitmap = bitmap;
    this.picIndex = picIndex;
  }
}
