/*
 * Generates QR code bitmaps in background tasks, skips requests whose id is already known, and
 * holds finished bitmaps in a cache keyed by id. enqueue adds a request to the pending list and
 * starts a QrDecodeTask while fewer than maxConcurrent tasks are active. Each task calls takeNext
 * repeatedly, which moves a request from pending to running, and QrDecodeTask removes the request
 * from running before calling the listener. Bitmaps enter the cache only through cacheBitmap. The
 * pending list, the running list and the cache each have their own lock, and activeCount uses the
 * object's monitor.
 */
package cn.elvetro.manga.logic;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class QrBitmapQueue {
   /**
    * QrDecodeTask reads this when each result is published; when it is null, results are not
    * passed on.
    */
   OnBitmapReadyListener listener;
   private Map bitmapCache = new HashMap();
   private List pendingQueue = new ArrayList();
   /**
    * Package-visible so QrDecodeTask can remove finished requests under this list's lock.
    */
   List runningQueue = new ArrayList();
   private int maxConcurrent = 3;
   /**
    * Counts tasks between onTaskStarted and onTaskFinished; enqueue compares it with
    * maxConcurrent.
    */
   private int activeCount = 0;


   private boolean isPending(int id) {
      List queue = this.pendingQueue;
      synchronized(queue) {
         Iterator iterator = this.pendingQueue.iterator();

         while(iterator.hasNext()) {
            if(((QrRequest)iterator.next()).id == id) {
               return true;
            }
         }

         return false;
      }
   }

   private boolean isCached(int id) {
      Map bitmapCache = this.bitmapCache;
      synchronized(bitmapCache) {
         return this.bitmapCache.containsKey(id);
      }
   }

   private boolean isRunning(int id) {
      List queue = this.runningQueue;
      synchronized(queue) {
         Iterator iterator = this.runningQueue.iterator();

         while(iterator.hasNext()) {
            if(((QrRequest)iterator.next()).id == id) {
               return true;
            }
         }

         return false;
      }
   }

   private synchronized int getActiveCount() {
      return this.activeCount;
   }

   static Bitmap decodeQrBitmap(QrRequest request) {
      Bitmap result = null;

      try {
         String text = request.text;
         int size = request.size;
         int color = request.color;
         BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, size, size, null);
         int width = matrix.getWidth();
         int height = matrix.getHeight();
         int pixelCount = width * height;
         int[] pixels = new int[pixelCount];

         for(int y = 0; y < height; ++y) {
            int rowOffset = width * y;

            for(int x = 0; x < width; ++x) {
               // Set modules get the requested color and all other pixels stay 0, which is fully
               // transparent in ARGB. A 200 by 200 matrix fills a 40,000-entry array.
               if(matrix.get(x, y)) {
                  pixels[rowOffset + x] = color;
               }
            }
         }

         Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
         return bitmap;
      } catch (Exception e) {
         return result;
      }
   }

   public final QrRequest takeNext() {
      QrRequest request = null;
      List queue = this.pendingQueue;
      synchronized(queue) {
         // Takes the oldest request. When nothing is pending it returns null, which ends the
         // calling task's loop.
         if(this.pendingQueue.size() > 0) {
            request = (QrRequest)this.pendingQueue.get(0);
            this.pendingQueue.remove(0);
         }
      }

      if(request != null) {
         queue = this.runningQueue;
         synchronized(queue) {
            this.runningQueue.add(request);
         }
      }

      return request;
   }

   public final void removeCached(int id) {
      Map cache = this.bitmapCache;
      synchronized(cache) {
         this.bitmapCache.remove(Integer.valueOf(id));
      }
   }

   public final void cacheBitmap(int id, Bitmap bitmap) {
      Map map = this.bitmapCache;
      synchronized(map) {
         // Null bitmaps are ignored, and an id that is already cached keeps its first bitmap.
         if(bitmap != null) {
            if(this.bitmapCache.containsKey(id)) {
               return;
            }

            this.bitmapCache.put(id, bitmap);
         }

      }
   }

   public final void enqueue(int id, String text, int size, int color) {
      List pendingQueue = this.pendingQueue;
      synchronized(pendingQueue) {
         // The pending lock is held across all three checks, so two enqueue calls with the same id
         // cannot both add it.
         if(!this.isCached(id) && !this.isPending(id) && !this.isRunning(id)) {
            QrRequest request = new QrRequest(this);
            request.id = id;
            request.text = text;
            request.size = size;
            request.color = color;
            this.pendingQueue.add(request);
            // Otherwise no task is started here, and the request waits in the pending list.
            if(this.getActiveCount() < this.maxConcurrent) {
               (new QrDecodeTask(this)).executeCompat(new Void[0]);
            }
         }
      }
   }

   public final void setListener(OnBitmapReadyListener listener) {
      this.maxConcurrent = 3;
      this.listener = listener;
   }

   // Drops every pending request whose id is not in the given list; an empty list drops all.
   public final void cancelIds(int[] ids) {
      // Requests that takeNext has already taken are not affected and still reach the listener.
      List pendingQueue = this.pendingQueue;
      synchronized(pendingQueue) {
         if(ids.length == 0) {
            this.pendingQueue.clear();
         } else {
            Iterator iterator = this.pendingQueue.iterator();

            while(true) {
               if(!iterator.hasNext()) {
                  break;
               }

               QrRequest request = (QrRequest)iterator.next();
               // With pending ids 1, 2 and 3 and ids {2}, only the request for 2 remains.
               boolean notListed = true;
               int i = 0;
               int length = ids.length;

               while(true) {
                  if(i >= length) {
                     break;
                  }

                  int id = ids[i];
                  if(request.id == id) {
                     notListed = false;
                     break;
                  }
                  ++i;
               }

               if(notListed) {
                  iterator.remove();
               }
            }
         }

      }
   }

   public final int getCacheSize() {
      Map cache = this.bitmapCache;
      synchronized(cache) {
         return this.bitmapCache.size();
      }
   }

   public final Bitmap getCachedBitmap(int id) {
      Map bitmapCache = this.bitmapCache;
      synchronized(bitmapCache) {
         return (Bitmap)this.bitmapCache.get(id);
      }
   }

   public final void clearCache() {
      Map bitmapCache = this.bitmapCache;
      synchronized(bitmapCache) {
         this.bitmapCache.clear();
      }
   }

   public final void clearPending() {
      List pendingQueue = this.pendingQueue;
      synchronized(pendingQueue) {
         this.pendingQueue.clear();
      }
   }

   public final synchronized void onTaskStarted() {
      ++this.activeCount;
   }

   public final synchronized void onTaskFinished() {
      --this.activeCount;
   }
}
