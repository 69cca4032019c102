package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.CompatAsyncTask;

/*package*/
final class LoadTask extends CompatAsyncTask {
    final BitmapLoader loader;

    /**
     * Counting happens here rather than at execution, so addTask's limit check sees this task
     * immediately.
     */
    public LoadTask(BitmapLoader loader) {
        this.loader = loader;
        loader.onTaskStarted();
    }

    @Override
    protected final void onPreExecute() {
    }

    /**
     * Takes queued requests from the loader until the queue is empty or the
     * task is cancelled, decoding each bitmap off the main thread.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        for (; ; ) {
            LoadRequest item = (LoadRequest) loader.takeTask();
            if (item == null || isCancelled()) {
                break;
            }
            item.bitmap = loader.decodeBitmap(item.path, item.cacheKey, item.pending);
            // Each update carries exactly one request, and onProgressUpdate reads only items[0].
            publishProgress(new LoadRequest[]{item});
        }
        return null;
    }

    /**
     * Hands each decoded request to the loader's listener.
     */
    @Override
    protected final void onProgressUpdate(Object[] pitems) {
        LoadRequest[] items = (LoadRequest[]) pitems;
        loader.deliverResult(items[0]);
        super.onProgressUpdate(items);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Balances the increment made in the constructor.
        loader.onTaskFinished();
    }
}
