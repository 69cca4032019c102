/*
 * Carries one request and its generated bitmap from background work to the progress callback.
 */
package cn.elvetro.manga.logic;

import android.graphics.Bitmap;

public final class QrProgress {
   Bitmap bitmap;
   QrRequest request;
   final QrBitmapQueue queue;

   public QrProgress(QrBitmapQueue queue) {
      this.queue = queue;
   }
}
