package cn.elvetro.manga.hd;

import android.view.View;

import java.util.Collections;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.PanelResult;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Loads the next page of a ViewRecommend: the home recommendation panel from the item count on
 * (the first page brings the panel's head items first). While more pages follow, the footer shows
 * and reaching it loads the next; a failed first page offers a retry in the status box, a later
 * one in the footer.
 */
final class RecommendLoadTask extends CompatAsyncTask {
	final ViewRecommend view;

	RecommendLoadTask(ViewRecommend view) {
		this.view = view;
	}

	@Override
	protected final void onPreExecute() {
		view.loading = true;
		if (view.pageIndex == 0)
			view.statusBox.showLoading();
		else
			view.showFooterState(1);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return new ApiClient().getRecomHome(PanelResult.TYPE_1, view.items.size());
	}

	@Override
	protected final void onCancelled() {
		view.loading = false;
	}

	@Override
	protected final void onPostExecute(Object result) {
		view.loading = false;
		// a released view takes no result
		if (view.waterfall == null)
			return;
		PanelResult panel = (PanelResult) result;
		if (panel == null || panel.returnCode != 0 || panel.items == null) {
			view.showError();
			return;
		}
		if (view.pageIndex == 0 && panel.head != null)
			Collections.addAll(view.items, panel.head);
		Collections.addAll(view.items, panel.items);
		view.pageIndex++;
		if (view.items.isEmpty())
			view.statusBox.showMessage(R.string.tip, R.string.empty_descr);
		else
			view.statusBox.setVisibility(View.GONE);
		view.setFooterVisible(panel.hasNext);
		if (panel.hasNext)
			view.showFooterState(1);
		ViewRecommend.notifyDataChanged(view);
	}
}
