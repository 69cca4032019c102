package cn.elvetro.manga.hd;

import android.view.View;

import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Loads the next page of a ViewNetListBase: the first page with the status box's progress, later
 * ones with the footer's; a failed first page offers a retry in the status box.
 */
final class NetListLoadTask extends CompatAsyncTask {
	final ViewNetListBase list;

	NetListLoadTask(ViewNetListBase list) {
		this.list = list;
	}

	final void start(Void[] params) {
		executeCompat((Object[]) params);
	}

	@Override
	protected final void onPreExecute() {
		list.loading = true;
		if (list.pageCount == 0) {
			list.statusBox.showLoading();
		} else {
			list.setFooterState(1);
		}
		if (list.statusListener != null) {
			list.statusListener.onLoadStart();
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return list.createRequest(list.pageCount);
	}

	@Override
	protected final void onCancelled() {
		list.loading = false;
	}

	@Override
	protected final void onPostExecute(Object result) {
		list.loading = false;
		if (list.statusBox == null) {
			return; // destroyed meanwhile
		}
		OperationStatus status = list.parseResponse(result);
		if (status.code != 0) {
			if (list.pageCount == 0) {
				list.statusBox.showMessage(R.string.load_status_failed, R.string.load_status_click_retry);
			} else {
				// a tap on the footer tries again
				list.endReached = true;
				list.setFooterState(0);
			}
		} else {
			list.statusBox.setVisibility(View.GONE);
			if (status.count > 0) {
				list.pageCount++;
				list.setFooterEnabled(true);
			} else if (list.pageCount == 0 && list.statusListener != null) {
				list.statusListener.onListEmpty();
			}
			if (status.enabled) {
				list.setFooterState(0);
			} else {
				list.showEmptyOrEnd();
			}
			if (list.statusListener != null) {
				list.statusListener.onLoadFinished();
			}
		}
		list.onLoadFinished();
	}
}
