/*
 * Callback that receives each bitmap the loader finishes.
 */
package cn.elvetro.manga.logic;

import android.graphics.Bitmap;

public interface BitmapListener {
    public void onBitmapLoaded(Bitmap bitmap);
}
