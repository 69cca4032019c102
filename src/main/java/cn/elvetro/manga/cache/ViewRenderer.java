package cn.elvetro.manga.cache;

import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.util.DownloadListener;
import cn.elvetro.manga.util.KeyLock;

/**
 * KeyLock-protected view renderer that prevents concurrent rendering of the same view.
 * Wraps PageFetcher.fetchChapterPages with a lock to avoid duplicate work.
 */
final class ViewRenderer extends KeyLock {
	private MapCache loader = null;

	/**
	 * Render a view if not already being rendered by another thread.
	 * Returns the path of the rendered view file, or "" on failure/busy.
	 */
	public static String renderView(int bookId, int volume, ViewInfo view, String[] backupViews, int viewType, DownloadListener progressListener) {
		// Returns "" for a null view or an empty view path.
		String result = "";
		if (view == null || view.path.equals("")) {
			return result;
		}

		int status = -1;
		// The key includes the view type, so different qualities of one page can be fetched at
		// once. Example: "12,3,p01,1".
		String renderKey = String.format("%d,%d,%s,%d", bookId, volume, view.path, viewType);
		// When acquire returns false nothing is fetched, and "" is returned.
		if (acquire(renderKey)) {
			result = AppPaths.getViewUrl(bookId, volume, view.path, viewType);
			status = PageFetcher.fetchChapterPages(bookId, volume, result, view, backupViews, progressListener);
			release(renderKey);

			// Only statuses 0 and 1 count as success.
			if (status != 1 && status != 0) {
				result = "";
			}
		}

		return result;
	}

	public final void release() {
		if (loader != null) {
			loader.clear();
			loader = null;
		}
	}

}
