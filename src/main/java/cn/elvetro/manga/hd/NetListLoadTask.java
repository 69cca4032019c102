package cn.elvetro.manga.hd;

import android.view.View;

import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Loads the next page of a ViewNetListBase. pageCount counts the items loaded so far and is the
 * start of the next request (the server pages by item offset). The first page shows the status
 * box while it loads, and its failure offers a retry there; a later page shows the footer, and
 * after a failure the footer or the next scroll to the end tries again.
 */
final class NetListLoadTask extends CompatAsyncTask {
	final ViewNetListBase list;

	NetListLoadTask(ViewNetListBase list) {
		this.list = list;
	}

	@Override
	protected final void onPreExecute() {
		list.loading = true;
		if (list.pageCount == 0) {
			if (list.statusBox != null)
				list.statusBox.showLoading();
		} else {
			list.setFooterState(1);
		}
		if (list.statusListener != null)
			list.statusListener.onLoadStart();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return list.createRequest(list.pageCount);
	}

	@Override
	protected final void onCancelled() {
		list.loading = false;
	}

	@Override
	protected final void onPostExecute(Object result) {
		list.loading = false;
		// A destroyed list takes no result.
		if (list.getListView() == null)
			return;
		OperationStatus status = list.parseResponse(result);
		if (status == null || status.code != 0) {
			if (list.pageCount == 0 && list.statusBox != null)
				list.statusBox.showMessage(R.string.load_failed_data_title, R.string.retry);
			return;
		}
		list.pageCount += status.count;
		if (list.statusBox != null)
			list.statusBox.setVisibility(View.GONE);
		if (status.enabled) {
			// Reaching the footer loads the next page, so it reads "Loading".
			list.setFooterEnabled(true);
			list.setFooterState(1);
		} else {
			list.showEmptyOrEnd();
		}
		list.onLoadFinished();
		if (list.statusListener != null) {
			if (list.pageCount == 0)
				list.statusListener.onListEmpty();
			list.statusListener.onLoadFinished();
		}
	}
}
