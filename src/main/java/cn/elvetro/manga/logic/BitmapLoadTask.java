/*
 * Background worker that drains a BitmapLoader2's shared request queue one request at a time,
 * stopping when the queue is empty or the task is cancelled. Each decoded bitmap goes through
 * publishProgress to onProgressUpdate, which hands it to the loader's listener. A failed load is
 * dropped.
 */
package cn.elvetro.manga.logic;

import android.graphics.Bitmap;

import cn.elvetro.manga.util.CompatAsyncTask;

final class BitmapLoadTask extends CompatAsyncTask
{
  final BitmapLoader2 owner;

  public BitmapLoadTask(BitmapLoader2 owner)
  {
    this.owner = owner;
    // The task is counted here at construction, before it executes, so enqueue's thread-limit
    // check already sees it.
    this.owner.taskStarted();
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    Bitmap bitmap;

    for (LoadRequest2 req = this.owner.pollRequest(); (req != null) && (!isCancelled()); req = this.owner.pollRequest()) {
      this.owner.markLoading(req.key);
      bitmap = BitmapLoader2.loadCached(this.owner, req.filePath);

      if (bitmap != null) {
        publishProgress(new LoadResult2[] { new LoadResult2(req.key, bitmap, req.picIndex) });
      } else {
        // Unmarked at once so the same key can be enqueued again later.
        this.owner.unmarkLoading(req.key);
      }
    }

    this.owner.taskFinished();
    return null;
  }

  @Override
  protected final void onProgressUpdate(Object[] values)
  {
    LoadResult2[] loadResults = (LoadResult2[]) values;
    LoadResult2 loadResult = loadResults[0];
    // The key stays marked from markLoading until this point, so enqueue rejects it while the
    // result is in flight.
    this.owner.unmarkLoading(loadResult.key);
    this.owner.deliverResult(loadResult);
  }
}
