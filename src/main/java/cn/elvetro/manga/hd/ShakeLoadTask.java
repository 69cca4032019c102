/*
 * Runs one random-manga request off the UI thread and turns each returned item into a ShakeItem in
 * the activity's queue. checkRunning marks the request as in flight from start to finish. A shake
 * made meanwhile is settled here once the answer arrives.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.FavoriteItem;
import cn.elvetro.manga.logic.ItemListResult;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Fills ActivityShake's queue with random mangas from the server; a shake that waited for them
 * then goes on, or fails when none came.
 */
final class ShakeLoadTask extends CompatAsyncTask {
	final ActivityShake activity;

	ShakeLoadTask(ActivityShake activity) {
		this.activity = activity;
	}

	final void start(Void[] params) {
		executeCompat((Object[]) params);
	}

	@Override
	protected final void onPreExecute() {
		// Stays true until onPostExecute, even when the activity is finishing.
		activity.checkRunning = true;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return new ApiClient().getRandom();
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.checkRunning = false;
		// A closing activity gets no new items and no dialog.
		if (activity.isFinishing()) {
			return;
		}
		ItemListResult list = (ItemListResult) result;
		// A null answer or list leaves the queue and dataLoaded as they were.
		if (list != null && list.items != null) {
			for (FavoriteItem manga : list.items) {
				ShakeItem item = new ShakeItem();
				item.mangaId = manga.mgid;
				item.mangaName = manga.name;
				item.extra = manga.logos;
				activity.pendingShakes.add(item);
			}
			activity.dataLoaded = true;
		}
		// With items still queued (new or old) the waiting shake goes on; with none it fails.
		if (activity.shakeInProgress) {
			if (activity.pendingShakes.size() > 0) {
				activity.showShakeQuotaDialog();
			} else {
				activity.onShakeFailed();
			}
		}
	}
}
