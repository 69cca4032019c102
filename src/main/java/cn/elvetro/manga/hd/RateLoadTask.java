/*
 * Shows loading, fetches the rating counts for activity.mangaId in the background, and passes the
 * result to showRates unless the activity is finishing.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.RateStats;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Fetches ActivityRate's rating counts off the UI thread.
 */
final class RateLoadTask extends CompatAsyncTask {
	final ActivityRate activity;

	RateLoadTask(ActivityRate activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		activity.statusBox.showLoading();
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return new ApiClient().getMangaRate(activity.mangaId);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A closing activity no longer needs the counts, so the result is dropped.
		if (!activity.isFinishing())
			activity.showRates((RateStats) result);
	}
}
