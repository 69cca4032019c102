package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.MangaInfo;

/**
 * Runs on the UI thread: shows the server's recommendations in the result screen's panel.
 */
final class ShowSearchResultsTask implements Runnable {
	final ActivitySearchResult activity;
	private final MangaInfo[] items;

	ShowSearchResultsTask(ActivitySearchResult activity, MangaInfo[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final void run() {
		if (activity.recomPanel != null)
			ActivitySearchResult.showRecommendPanel(activity, items);
	}
}
