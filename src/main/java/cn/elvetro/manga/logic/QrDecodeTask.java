/*
 * A background task that drains the owner's pending requests one at a time, encodes each one into
 * a bitmap in doInBackground and publishes it as progress. onPreExecute and onPostExecute bracket
 * the task with onTaskStarted and onTaskFinished, which lets the owner limit how many tasks run at
 * once.
 */
package cn.elvetro.manga.logic;

import android.graphics.Bitmap;

import cn.elvetro.manga.util.CompatAsyncTask;

import java.util.List;

final class QrDecodeTask extends CompatAsyncTask {
   final QrBitmapQueue owner;

   QrDecodeTask(QrBitmapQueue owner) {
      this.owner = owner;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      // One task keeps going until takeNext returns null, so it can also serve requests enqueued
      // after it started.
      while(true) {
         QrRequest request = this.owner.takeNext();
         if(request == null) {
            return null;
         }

         Bitmap bitmap = QrBitmapQueue.decodeQrBitmap(request);
         QrProgress progress = new QrProgress(this.owner);
         progress.request = request;
         progress.bitmap = bitmap;
         this.publishProgress(new QrProgress[]{progress});
      }
   }

   @Override
   protected final void onPostExecute(Object result) {
      super.onPostExecute((Void)result);
      this.owner.onTaskFinished();
   }

   @Override
   protected final void onPreExecute() {
      super.onPreExecute();
      this.owner.onTaskStarted();
   }

   @Override
   protected final void onProgressUpdate(Object[] values) {
      QrProgress[] progress = (QrProgress[])values;
      super.onProgressUpdate(progress);
      List running = this.owner.runningQueue;
      synchronized(running) {
         // Removed before the listener is notified, so the listener can enqueue the same id again
         // without it being rejected as running.
         this.owner.runningQueue.remove(progress[0].request);
      }

      if(this.owner.listener != null) {
         this.owner.listener.onBitmapReady(progress[0].request.id, progress[0].bitmap);
      }

   }
}
