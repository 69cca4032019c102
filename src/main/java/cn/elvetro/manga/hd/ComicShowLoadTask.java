/*
 * Loads one comic's exhibition and goods detail off the UI thread and applies it to the owning
 * ActivityComicShow. onPreExecute shows the loading view, doInBackground calls
 * ApiClient.getGoodsDetail with the comic id and chapter index, and onPostExecute hides the
 * loading view and then either shows a retry message or fills the activity's fields and views.
 * Each view access is null-checked, so the task tolerates views the activity never created.
 */
package cn.elvetro.manga.hd;

import android.view.View;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.ExhibitionResponse;
import cn.elvetro.manga.logic.StatReporter;
import cn.elvetro.manga.util.CompatAsyncTask;

public final class ComicShowLoadTask extends CompatAsyncTask {
	final ActivityComicShow activity;
	
	private int comicId;
	private int chapterIndex;
	
	public ComicShowLoadTask(ActivityComicShow activity, int comicId, int chapterIndex) {
		this.activity = activity;
		this.comicId = comicId;
		this.chapterIndex = chapterIndex;
	}
	
	@Override
	protected final Object doInBackground(Object[] objects) {
		ApiClient apiClient = new ApiClient();
		return apiClient.getGoodsDetail(this.comicId, this.chapterIndex);
	}

	@Override
	protected final void onPostExecute(Object result) {
		ExhibitionResponse resp = (ExhibitionResponse)result;
		super.onPostExecute(resp);
		
		if (activity.loadingView != null) activity.loadingView.setVisibility(View.GONE);

		// A response counts as failed when it is missing, has a nonzero return code, or lacks
		// either the exhibition or the goods part; the failure message then goes to the loading
		// view.
		if (resp == null || resp.returnCode != 0 || resp.exhibition == null || resp.goods == null) {
			if (activity.loadingView != null) activity.loadingView.showMessage(R.string.load_failed_data_title, R.string.load_failed_retry_hint);
		} else {
			activity.goods = resp.goods;
			
			if (activity.chapterSync!=null && activity.chapterSync.isOpen()) {
				activity.chapterSync.saveComicShow(resp.exhibition);
			}

			// splitTitle runs before the page view binding and the title text read the exhibition.
			activity.exhibition = resp.exhibition;
			activity.exhibition.splitTitle();
			
			if (activity.pageView != null) activity.pageView.bind(activity.exhibition, activity.goods);

			if (activity.chapterBar != null) {
				activity.chapterBar.setVisibility(View.VISIBLE);
				// Goods that are not on sale (status other than 1) keep the order button disabled.
				activity.chapterBar.setEnabled(activity.goods.flags == 1);
			}
			
			if (activity.titleView != null) activity.titleView.setText(activity.exhibition.name);
			
			// Reported only on success, after the views are filled.
			StatReporter.reportExhibition(this.chapterIndex, activity.exhibition.id, activity.refer, activity.referParam, 2, "");
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		if (activity.loadingView != null) activity.loadingView.showLoading();
	}
}
