package cn.elvetro.manga.hd;

import cn.elvetro.manga.cache.LoadCallback;

/**
 * Results of the local reader's page lookups, applied on the UI thread: the viewer gets the page
 * range and the page. Local files need no network, so loading is always allowed.
 */
final class ReaderLoaderListener implements LoadCallback {
	final ActivityLocalReader reader;

	ReaderLoaderListener(ActivityLocalReader reader) {
		this.reader = reader;
	}

	@Override
	public final boolean canLoad() {
		return true;
	}

	@Override
	public final void onLoadResult(final int page, final int rangeStart, final int rangeEnd) {
		reader.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (reader.pageViewer == null)
					return;
				if (rangeEnd < rangeStart) {
					// No such page: nothing to show, so the loading view goes away.
					reader.hideLoading();
					return;
				}
				reader.pageViewer.setRange(rangeStart, rangeEnd);
				reader.pageViewer.setCurrent(page);
			}
		});
	}
}
