package cn.elvetro.manga.hd;

import android.text.TextUtils;
import android.view.View;

import cn.elvetro.manga.logic.ApkDownloadTask;
import cn.elvetro.manga.logic.AppInfo;
import cn.elvetro.manga.logic.AppListResponse;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Loads ActivityAppList's apps from its data source off the UI thread, then shows them and binds
 * the download service for their states. A failure shows the status box with a retry.
 */
final class LoadListTask extends CompatAsyncTask {
	final ActivityAppList activity;

	LoadListTask(ActivityAppList activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		activity.loading = true;
		activity.statusBox.showLoading();
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return activity.createDataSource();
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.loading = false;
		if (activity.isFinishing() || activity.items == null)
			return;
		AppListResponse response = (AppListResponse) result;
		if (response == null || response.items == null) {
			activity.statusBox.showMessage(R.string.load_error_html_title, R.string.load_error_html_desc);
			return;
		}
		activity.statusBox.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(response.title) && TextUtils.isEmpty(activity.titleText.getText()))
			activity.titleText.setText(response.title);
		synchronized (activity.items) {
			activity.items.clear();
			for (AppInfo info : response.items)
				activity.items.add(new ApkDownloadTask(info));
		}
		activity.bindDownloadService();
		activity.refreshItemStates();
	}
}
