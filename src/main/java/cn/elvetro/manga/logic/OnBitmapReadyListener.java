/*
 * Receives each generated bitmap with its request id; the bitmap is null when generation failed.
 */
package cn.elvetro.manga.logic;

import android.graphics.Bitmap;

public interface OnBitmapReadyListener {

   void onBitmapReady(int id, Bitmap bitmap);
}
