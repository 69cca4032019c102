/*
 * Background worker that drains a PageLoader's pending queue one page at a time, loading each
 * bitmap and handing every success back to the loader for delivery. It counts as running in the
 * loader from construction until its loop ends.
 */
package cn.elvetro.manga.logic;

import android.graphics.Bitmap;

import cn.elvetro.manga.util.CompatAsyncTask;

final class LoaderTask extends CompatAsyncTask {
	final PageLoader loader;

	public LoaderTask(PageLoader loader) {
		this.loader = loader;
		this.loader.increaseRunning();
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		while (true) {
			PageRequest req = this.loader.takeRequest();
			if (req == null)
				break;

			// Cancellation is checked after a request is taken, so that request is dropped without
			// being loaded.
			if (isCancelled()) {
				break;
			}

			this.loader.markLoading(req.pageIndex);
			Bitmap bitmap = loader.loadBitmap(req.imageUrl);
			// A failed load clears the loading mark at once so the page can be requested again. A
			// success stays marked until onProgressUpdate delivers it.
			if (bitmap != null)
				publishProgress(new LoadResult[] { new LoadResult(req.pageIndex,
						bitmap) });
			else
				this.loader.unmarkLoading(req.pageIndex);
		}

		this.loader.decreaseRunning();
		return null;
	}

	@Override
	protected final void onProgressUpdate(
			Object[] values) {
		LoadResult result = ((LoadResult[]) values)[0];

		this.loader.unmarkLoading(result.pageIndex);

		this.loader.deliverResult(result);
	}
}
