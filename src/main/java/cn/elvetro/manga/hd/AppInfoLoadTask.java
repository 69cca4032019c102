/*
 * Works in three steps on the ActivityApp it holds: it shows loading, fetches the details for the
 * activity's appId off the UI thread, and then either shows the error or stores the details. After
 * storing, it hides the status box, shows the info and binds the download service, in that order.
 */
package cn.elvetro.manga.hd;

import android.view.View;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.AppDetailResponse;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Loads the app page's app: its info shows and the download service is bound; a failure offers a
 * retry.
 */
final class AppInfoLoadTask extends CompatAsyncTask {
	final ActivityApp activity;

	AppInfoLoadTask(ActivityApp activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		activity.downloadStatusBox.showLoading();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return new ApiClient().getAppInfo(activity.appId);
	}

	@Override
	protected final void onPostExecute(Object result) {
		AppDetailResponse info = (AppDetailResponse) result;
		// A null status box ends the task with nothing shown.
		if (activity.downloadStatusBox == null)
			return;
		if (info == null || info.returnCode != 0) {
			activity.showLoadError();
			return;
		}
		activity.downloadStatusBox.setVisibility(View.GONE);
		activity.appInfo = info;
		activity.showAppInfo();
		activity.bindDownloadService();
	}
}
