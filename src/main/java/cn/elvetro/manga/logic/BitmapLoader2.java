/*
 * Loads thumbnail bitmaps in the background and keeps a JPEG copy of each decoded image on disk
 * for later loads. Callers enqueue requests keyed by a string. enqueue starts a BitmapLoadTask
 * only while fewer than maxThreads are running, and every task pulls from the same FIFO queue, so
 * extra requests wait for a running task. Each key is checked against the in-memory map, the queue
 * and loadingKeys to avoid duplicate work. Results reach the listener through deliverResult. Every
 * method that touches the shared collections or the task counter is synchronized on the loader,
 * and release empties that state.
 */
package cn.elvetro.manga.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.elvetro.manga.util.BitmapDecoder;
import cn.elvetro.manga.util.DecodedBitmap;
import cn.elvetro.manga.util.FileNameUtil;
import cn.elvetro.manga.util.KeyLock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class BitmapLoader2 extends KeyLock
{
  /**
   * Root of the disk cache; each copy goes into a subfolder named after the source file's parent
   * folder.
   */
  String cacheDir = AppPaths.getThumbDir();
  /**
   * Key-to-Bitmap map that is filled only by putBitmap, never by the tasks. It is null after
   * release, so lookups then return null or 0.
   */
  private Map bitmaps = new HashMap();
  /**
   * FIFO queue: enqueue appends and pollRequest takes from index 0. It is null after release,
   * which turns enqueue, removeRequests and pollRequest into no-ops.
   */
  private List requestQueue = new LinkedList();
  /**
   * Keys that a task has taken from the queue but not yet delivered or abandoned.
   */
  private HashSet loadingKeys = new HashSet();
  /**
   * Upper bound on concurrently started tasks; setListener lowers it to 2.
   */
  private int maxThreads = 3;
  private BitmapLoadListener listener = null;
  /**
   * Incremented by BitmapLoadTask's constructor and decremented when the task's loop ends.
   */
  private int activeTasks = 0;
  private int imageWidth = 100;
  private int imageHeight = 100;

  // Loads the image through a JPEG copy kept in the cache directory, under the source's parent folder name.
  static Bitmap loadCached(BitmapLoader2 loader, String filePath)
  {
    // acquire and the matching release below bracket the whole load by filePath, so they must stay
    // paired.
    acquire(filePath);
    String cacheFile = "";
    if (!loader.cacheDir.equals("")) {
      String ext = "jpg";
      int idx = filePath.lastIndexOf('.');
      // Examples: "/a/b/001.png" gives "png", while "x.jpeg" (more than 3 characters), "x." (dot
      // last) and a name with no dot keep "jpg". The extension only names the file; the content is
      // always written as JPEG.
      if ((idx != -1) && (idx != -1 + filePath.length())) {
        ext = filePath.substring(idx + 1);
        if (ext.length() > 3)
          ext = "jpg";
      }

      File dir = new File(filePath).getParentFile();
      String subPath = "";
      // Example: with cacheDir "/c" and a source file in folder "b", the copy goes under "/c/b/",
      // which is created if absent. Without an existing parent folder, the copy sits directly in
      // cacheDir.
      if ((dir != null) && (dir.exists()) && (dir.isDirectory())) {
        String dirPath = "/" + dir.getName();
        File cacheSubDir = new File(loader.cacheDir + dirPath);
        if (!cacheSubDir.exists())
          cacheSubDir.mkdirs();
        subPath = dirPath + "/";
      }

      cacheFile = String.format("%s%s.%s", new Object[] { loader.cacheDir + subPath, FileNameUtil.toFileName(filePath), ext });
    }

    Bitmap bitmap = loader.loadBitmapToFile(filePath, cacheFile);
    release(filePath);
    return bitmap;
  }

  // Reuses a cached file larger than 50 bytes, otherwise decodes the source and writes it to the cache as JPEG.
  private Bitmap loadBitmapToFile(String sourcePath, String cachePath)
  {
    Bitmap bitmap = null;
    File cacheFile = new File(cachePath);

    FileOutputStream out = null;
    try
    {
      // Creating the file first means a failed decode leaves it at 0 bytes. The length check
      // treats that as not cached, so the next call decodes the source again.
      if (!cacheFile.exists())
        cacheFile.createNewFile();
      if ((cacheFile.exists()) && (cacheFile.length() > 50))
        bitmap = BitmapFactory.decodeFile(cachePath);
      else {
        // Passes imageHeight * imageWidth (100 * 100 = 10000 by default) as the decoder's size
        // argument.
        DecodedBitmap decoded = BitmapDecoder.decodeFile(sourcePath, imageHeight * imageWidth);
        bitmap = decoded != null ? decoded.bitmap : null;
        // The stream is opened, and the file truncated, even when decoding failed, so nothing
        // stale stays above the 50-byte threshold.
        out = new FileOutputStream(cacheFile);
        if (bitmap != null)
          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
      }
    }
    catch (FileNotFoundException e)
    {
      // Errors are only logged; the method still returns whatever bitmap it obtained, which may be
      // null.
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return bitmap;
  }

  private synchronized void clearQueue()
  {
    if (this.requestQueue != null)
      this.requestQueue.clear();
  }

  private synchronized int getActiveCount()
  {
    return this.activeTasks;
  }

  private synchronized boolean containsBitmap(String key)
  {
    return this.bitmaps == null ? false : this.bitmaps.containsKey(key);
  }

  private synchronized boolean isQueued(String key)
  {
    if (this.requestQueue != null)
    {
      Iterator iterator = this.requestQueue.iterator();
      while (iterator.hasNext())
      {
        if (((LoadRequest2) iterator.next()).key.equals(key))
          return true;
      }
    }
    return false;
  }

  private synchronized boolean isLoading(String key)
  {
    return (this.loadingKeys != null) && (this.loadingKeys.contains(key));
  }

  /**
   * Returns null for an unknown key or after release.
   */
  public final synchronized Bitmap getBitmap(String key)
  {
    Bitmap bitmap;
    if (this.bitmaps == null)
      bitmap = null;
    else 
      bitmap = (Bitmap)this.bitmaps.get(key);
    return bitmap;
  }

  /**
   * After this call, enqueue, putBitmap and pollRequest do nothing, and running tasks end at their
   * next poll. Bitmaps are dropped from the map without being recycled, and loadingKeys is left as
   * it is.
   */
  public final synchronized void release()
  {
    this.listener = null;
    clearQueue();
    if (this.bitmaps != null)
      this.bitmaps.clear();
    this.bitmaps = null;
    this.requestQueue = null;
  }

  /**
   * Called from BitmapLoadTask.onProgressUpdate. A result is discarded when no listener is set,
   * which includes after release.
   */
  final synchronized void deliverResult(LoadResult2 loadResult)
  {
    if (this.listener != null)
      this.listener.onBitmapLoaded(loadResult.key, loadResult.bitmap, loadResult.picIndex);
  }

  public final synchronized void putBitmap(String key, Bitmap bitmap)
  {
    // The first bitmap stored for a key wins; later puts for that key, and null bitmaps, are
    // ignored.
    if ((this.bitmaps != null) && (bitmap != null) && (!containsBitmap(key)))
      this.bitmaps.put(key, bitmap);
  }

  public final synchronized void enqueue(String key, String filePath, int picIndex)
  {
    // Rejected when the path is null or empty, or when the key is already stored, queued or
    // loading. Example: with maxThreads 3 and three tasks active, a new request only joins the
    // queue and is later picked up by a running task.
    if ((this.requestQueue != null) && (filePath != null) && (!filePath.equals("")) && (!containsBitmap(key)) && (!isQueued(key)) && (!isLoading(key)))
    {
      this.requestQueue.add(new LoadRequest2(this, key, filePath, picIndex));
      if (getActiveCount() < this.maxThreads)
        new BitmapLoadTask(this).executeCompat(new Void[0]);
    }
  }

  // Drops every queued request whose key is not in the given list; an empty list clears the queue.
  public final synchronized void removeRequests(String[] keys)
  {
    if (this.requestQueue != null)
    {
      // Example: queue [a, b, c] with keys {b} leaves [b]. keys must not be null.
      if (keys.length == 0)
      {
        clearQueue();
      }
      else
      {
        Iterator iterator = this.requestQueue.iterator();
        while (iterator.hasNext())
        {
          LoadRequest2 request = (LoadRequest2)iterator.next();
          boolean notListed = true;
          for (String key : keys)
          {
            if (request.key.equals(key))
            {
              notListed = false;
              break;
            }
          }
          if (notListed)
            iterator.remove();
        }
      }
    }
  }

  /**
   * Lowers the task limit to 2 and always returns true; passing null stops deliveries.
   */
  public final boolean setListener(BitmapLoadListener listener)
  {
    this.maxThreads = 2;
    this.listener = listener;
    return true;
  }

  public final synchronized int getBitmapCount()
  {
    int count;
    if (this.bitmaps == null)
      count = 0;
    else
      count = this.bitmaps.size();
    return count;
  }

  public final synchronized void removeBitmap(String key)
  {
    if (this.bitmaps != null)
    {
      // The bitmap is recycled after removal, so any view still holding it must stop drawing it.
      Bitmap bitmap = (Bitmap)this.bitmaps.get(key);
      this.bitmaps.remove(key);
      if ((bitmap != null) && (!bitmap.isRecycled()))
        bitmap.recycle();
    }
  }

  final synchronized LoadRequest2 pollRequest()
  {
    // Returns null once the queue is empty or released, which ends the calling task's loop.
    return (this.requestQueue != null) && (this.requestQueue.size() > 0) ? (LoadRequest2)this.requestQueue.remove(0) : null;
  }

  public final synchronized boolean markLoading(String key)
  {
    // Returns true only when the key was not already marked.
    return (this.loadingKeys != null) && (this.loadingKeys.add(key));
  }

  final synchronized void taskStarted()
  {
    this.activeTasks = (1 + this.activeTasks);
  }

  public final synchronized boolean unmarkLoading(String key)
  {
    return (this.loadingKeys != null) && (this.loadingKeys.remove(key));
  }

  final synchronized void taskFinished()
  {
    this.activeTasks = (-1 + this.activeTasks);
  }
}
