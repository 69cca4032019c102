/*
 * Runs getRecomApps off the UI thread behind the download status box's loading state. It then
 * appends apps not yet shown to ActivityShake2's appHolders while holding their lock, and stops at
 * three entries.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.AppInfo;
import cn.elvetro.manga.logic.AppListResponse;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Fills the shake screen's app list up to three with the server's recommended apps that it does
 * not list yet.
 */
final class LoadRecommendTask extends CompatAsyncTask {
	final ActivityShake2 activity;

	LoadRecommendTask(ActivityShake2 activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		activity.downloadStatusBox.showLoading();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return new ApiClient().getRecomApps();
	}

	@Override
	protected final void onPostExecute(Object result) {
		AppListResponse response = (AppListResponse) result;
		if (activity.isFinishing())
			return;
		// A nonzero return code or a missing list counts as a failure and leaves the holders
		// untouched.
		if (response == null || response.returnCode != 0 || response.items == null) {
			activity.downloadStatusBox.showMessage(R.string.load_error_json_title, R.string.load_error_html_desc);
			return;
		}
		activity.downloadStatusBox.setVisibility(android.view.View.GONE);
		synchronized (activity.appHolders) {
			for (AppInfo app : response.items) {
				// The cap is checked before each app, so holders that already number three add
				// nothing.
				if (activity.appHolders.size() >= 3)
					break;
				boolean listed = false;
				// Duplicates are found by appId. With holders 5 and 7 and a reply of 7, 9, 11, app
				// 7 is skipped, 9 becomes index 2, and the cap stops the loop before 11.
				for (Object holder : activity.appHolders)
					listed |= ((AppItemHolder) holder).appInfo.appId == app.appId;
				if (!listed)
					activity.appHolders.add(activity.addAppView(app, activity.appHolders.size()));
			}
		}
	}
}
