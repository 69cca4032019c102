/*
 * Marks ActivityShake2 busy and hides its hint, then fetches getRandom2 off the UI thread. It
 * appends the reply to recommendedItems, filters them, and shows either the items or a failure
 * hint.
 */
package cn.elvetro.manga.hd;

import android.view.View;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.ShakeMangaList;
import cn.elvetro.manga.util.CompatAsyncTask;

import java.util.Collections;

/**
 * One shake: fetches random manga, drops those already read, and shows the next ones; no shake
 * counts while it runs.
 */
final class LoadShakeTask extends CompatAsyncTask {
	final ActivityShake2 activity;

	LoadShakeTask(ActivityShake2 activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		activity.isBusy = true;
		activity.hintText.setVisibility(View.GONE);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return new ApiClient().getRandom2();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The flag is cleared before the finishing check, so it never stays set when the activity
		// is closing.
		activity.isBusy = false;
		ShakeMangaList list = (ShakeMangaList) result;
		if (activity.isFinishing())
			return;
		if (list != null && list.returnCode == 0 && list.items != null)
			Collections.addAll(activity.recommendedItems, list.items);
		// The filter runs even after a failed fetch, so items left from an earlier shake can still
		// be shown.
		activity.filterInstalledRecommends();
		if (activity.recommendedItems.isEmpty()) {
			activity.hintText.setText(R.string.shake_status_failed);
			activity.hintText.setVisibility(View.VISIBLE);
			return;
		}
		activity.showRecommendItems();
	}
}
