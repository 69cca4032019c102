/*
 * Loads one page of a network list off the UI thread. onPreExecute takes the loaded count as the
 * start index, doInBackground calls loadData with it, and onPostExecute passes the raw data to
 * parseResult to update count, footer and listener or report an error.
 */
package cn.elvetro.manga.hd.view;

import android.text.TextUtils;

import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.util.CompatAsyncTask;

 final class LoadTask extends CompatAsyncTask {
	final HDViewNetListBase owner;
	Object result;
	int index = 0;

	LoadTask(HDViewNetListBase owner) {
		this.owner = owner;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Kept in a field because doInBackground returns null; onPostExecute reads this.result,
		// not its parameter.
		result = owner.loadData(index);
		
		return null;
	}

	@Override
	protected void onCancelled() {
		owner.loading = false;
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute((Void) result);

		if (owner.loadingView == null || owner.listAdapter == null) {
			return;
		}

		if (owner.loadingView != null) {
			owner.loadingView.hideLoading();
		}

		if (isCancelled()) {
			return;
		}

		owner.loading = false;

		OperationStatus status = owner.parseResult(this.result);
		if (status != null && status.code == 0) {
			owner.loadedCount += status.count;

			// Footer 0 means more pages remain and 2 means none; onPreExecute sets 1 while a later
			// page loads.
			owner.setFooterState(status.enabled ? 0 : 2);

			if (owner.loadedCount == 0) {
				if (owner.stateListener != null) {
					owner.stateListener.onListEmpty();
				}
			}

			if (owner.stateListener != null) {
				owner.stateListener.onLoadFinished();
			}
		} else {
			if (status != null && status.code != 0
					&& !TextUtils.isEmpty(status.text)) {
				owner.onError(status.code, status.text);
			} else {
				owner
						.onLoadFailed();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		owner.loading = true;
		index = owner.loadedCount;

		// Index 0 is the first page, which gets the full loading view after 1000 ms; later pages
		// show only the footer state.
		if (index == 0) {
			if (owner.loadingView != null) {
				owner.loadingView.showLoadingDelayed(1000);
			}
		} else {
			owner.setFooterState(1);
		}

		if (owner.stateListener != null) {
			owner.stateListener.onLoadStart();
		}

		super.onPreExecute();
	}
}
