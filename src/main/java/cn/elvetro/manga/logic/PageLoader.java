/*
 * Loads page bitmaps by index on LoaderTask workers and keeps loaded ones in a per-index cache.
 * requestPage queues a request unless the page is cached, queued or in flight, and starts a new
 * worker while fewer than maxThreads are running. Each worker drains the shared pending queue
 * through takeRequest and loadBitmap, then hands results to deliverResult, which forwards them to
 * the listener set by init. The queue, cache, loading set and running count change only inside
 * synchronized methods. release detaches the listener and drops the queue and cache.
 */
package cn.elvetro.manga.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import cn.elvetro.manga.util.Downloader;
import cn.elvetro.manga.util.FileNameUtil;
import cn.elvetro.manga.util.FileUtils;
import cn.elvetro.manga.util.KeyLock;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class PageLoader extends KeyLock
{
  /**
   * maxThreads caps how many workers requestPage starts. runningCount is raised by each LoaderTask
   * constructor and lowered when its loop exits, so it counts live workers.
   */
  private int maxThreads, runningCount;
  /**
   * Bitmaps keyed by page index. This is null after release, which turns every cache method into a
   * no-op or an empty answer.
   */
  private SparseArray bitmaps;
  /**
   * Page indexes a worker has taken and not yet delivered or given up on. requestPage skips them
   * so a page in flight is not queued again.
   */
  private HashSet loadingIds;

  /**
   * FIFO queue of PageRequest: requestPage appends at the tail and takeRequest removes from the
   * head.
   */
  private List pending;
  private String cacheDir;
  private PageLoadListener listener;

  public PageLoader()
  {
    this.cacheDir = AppPaths.getLogoCacheDir();
    this.bitmaps = new SparseArray();
    this.pending = new LinkedList();
    this.loadingIds = new HashSet();

    this.maxThreads = 3;
    this.listener = null;

    this.runningCount = 0;
  }

  final Bitmap loadBitmap(String url)
  {
    // The per-URL key is held across the cache lookup and the download, and released before
    // decoding.
    acquire(url);

    InputStream in = null, stream = null;
    String fileName = null;
    if (!this.cacheDir.equals(""))
    {
      String ext = "jpg";
      int pos = url.lastIndexOf('.');
      if (pos != -1 && pos != url.length() - 1)
      {
        ext = url.substring(pos + 1);
        if (ext.length() > 3)
          ext = "jpg";
      }
      fileName = String.format("%s%s.%s", this.cacheDir, FileNameUtil.getFileName(url), ext);

      // Only a cached file with a non-zero reported size is reused; otherwise the URL is fetched.
      if (FileUtils.sizeOfPath(fileName) != 0)
        in = FileUtils.openInput(fileName);
    }

    // With no cache dir the image is streamed straight from the network. Otherwise it is
    // downloaded into the cache file and read back, with only results 0 and 1 counted as usable.
    if (in == null)
      if (fileName == null || fileName.equals(""))
        in = Downloader.openStream(url);
      else
      {
        int result = Downloader.downloadSimple(url, fileName, true);
        if (result == 0 || result == 1)
          in = FileUtils.openInput(fileName);
      }

    release(url);

    Bitmap bitmap = null;
    if (in != null)
    {
      // When neither source opened, bitmap stays null and the worker treats the load as failed.
      stream = new BufferedInputStream(in, 1024);
      bitmap = BitmapFactory.decodeStream(stream);
    }

    try
    {
      if (in != null)
        in.close();

      if (stream != null)
        stream.close();
    }
    catch (IOException e)
    {
    }

    return bitmap;
  }

  private synchronized boolean isQueued(int pageIndex)
  {
    if (this.pending != null)
      for (Iterator iter = this.pending.iterator(); iter.hasNext();)
      {
        PageRequest req = (PageRequest) iter.next();
        if (req.pageIndex == pageIndex)
          return true;
      }

    return false;
  }

  public final synchronized void release()
  {
    // Afterwards takeRequest returns null, so running workers leave their loops. requestPage,
    // cacheBitmap and deliverResult then do nothing. Cached bitmaps are dropped from the map but
    // not recycled.
    this.listener = null;
    clearQueue();

    if (this.bitmaps != null)
      this.bitmaps.clear();

    this.bitmaps = null;
    this.pending = null;
  }

  public final void setMaxThreads(int count)
  {
    this.maxThreads = count;
  }

  public final synchronized void cacheBitmap(int pageIndex, Bitmap bitmap)
  {
    if (this.bitmaps != null && bitmap != null && !hasBitmap(pageIndex))
      this.bitmaps.put(pageIndex, bitmap);
  }

  public final synchronized void requestPage(int pageIndex, String url)
  {
    // Empty URLs and pages already cached, queued or loading are ignored, so repeated calls for
    // one page add at most one request.
    if (this.pending != null && url != null && !url.equals("") && !hasBitmap(pageIndex) && !isQueued(pageIndex) && !isLoading(pageIndex))
    {
      this.pending.add(new PageRequest(this, pageIndex, url));

      // A worker is started only below maxThreads; otherwise the request waits for a running
      // worker's loop. The LoaderTask constructor raises runningCount while this lock is held, so
      // the next request sees the new count. With maxThreads 3 and three running, a fourth request
      // is only queued.
      if (getRunningCount() < this.maxThreads)
        new LoaderTask(this).executeCompat(new Void[0]);
    }
  }

  final synchronized void deliverResult(LoadResult result)
  {
    if (this.listener != null)
      this.listener.onPageLoaded(result.pageIndex, result.bitmap);
  }

  public final void setCacheDir(String dir)
  {
    if (dir != null)
      this.cacheDir = dir;
  }

  // Keeps only the pending requests whose page is in the given list
  public final synchronized void removeRequests(int[] pages)
  {
    if (this.pending != null)
    {
      if (pages == null || pages.length == 0)
      {
        clearQueue();
        return;
      }

      // For example, pages {3, 4} with pending requests for 2, 3 and 5 leaves only the request for
      // 3.
      for (Iterator iter = this.pending.iterator(); iter.hasNext();)
      {
        PageRequest req = (PageRequest) iter.next();

        boolean remove = true;
        for (int pos = 0, count = pages.length; pos < count; ++pos)
        {
          int pageIndex = pages[pos];
          if (req.pageIndex != pageIndex)
            continue;

          remove = false;
          break;
        }

        if (remove)
          iter.remove();
      }
    }
  }

  public final boolean init(int maxThread, PageLoadListener listener)
  {
    this.maxThreads = maxThread;
    this.listener = listener;
    // Always returns true.
    return true;
  }

  public final synchronized int getCacheSize()
  {
    return this.bitmaps != null ? this.bitmaps.size() : 0;
  }

  public final synchronized boolean hasBitmap(int pageIndex)
  {
    return this.bitmaps != null && this.bitmaps.indexOfKey(pageIndex) >= 0;
  }

  public final synchronized Bitmap getBitmap(int pageIndex)
  {
    return this.bitmaps != null ? (Bitmap) this.bitmaps.get(pageIndex) : null;
  }

  public final synchronized void clearCache()
  {
    if (this.bitmaps != null)
      this.bitmaps.clear();
  }

  public final synchronized void clearQueue()
  {
    if (this.pending != null)
      this.pending.clear();
  }

  public final synchronized void recycleBitmap(int pageIndex)
  {
    if (this.bitmaps != null)
    {
      Bitmap bitmap = (Bitmap) this.bitmaps.get(pageIndex);

      // The entry is removed before recycling, so getBitmap no longer returns this bitmap.
      this.bitmaps.remove(pageIndex);

      if (bitmap != null && !bitmap.isRecycled())
        bitmap.recycle();
    }
  }

  final synchronized PageRequest takeRequest()
  {
    // Returns null when the queue is empty or released, which ends a LoaderTask's loop.
    return this.pending != null && this.pending.size() > 0 ? (PageRequest) this.pending.remove(0) : null;
  }

  public final synchronized boolean markLoading(int pageIndex)
  {
    // Returns false if the page was already marked or the loader's set is gone.
    return this.loadingIds != null ? this.loadingIds.add(pageIndex) : false;
  }

  private synchronized int getRunningCount()
  {
    return this.runningCount;
  }

  final synchronized void increaseRunning()
  {
    ++this.runningCount;
  }

  public final synchronized boolean unmarkLoading(int pageIndex)
  {
    return this.loadingIds != null ? this.loadingIds.remove(pageIndex) : false;
  }

  private synchronized boolean isLoading(int pageIndex)
  {
    return this.loadingIds != null ? this.loadingIds.contains(pageIndex) : false;
  }

  final synchronized void decreaseRunning()
  {
    --this.runningCount;
  }

}
