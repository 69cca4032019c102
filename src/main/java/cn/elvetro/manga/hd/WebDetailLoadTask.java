/*
 * Loads a comic's outside detail in the background and hands it to ActivityDetailWeb. onPreExecute
 * shows the loading view, and doInBackground calls ApiClient.getDetailOutside with the comic id.
 * onPostExecute then either shows a failure message or hides the loading view and fills the detail
 * and chapter sections.
 */
package cn.elvetro.manga.hd;

import android.view.View;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.MangaDetailResult;
import cn.elvetro.manga.util.CompatAsyncTask;

final class WebDetailLoadTask extends CompatAsyncTask {
	final ActivityDetailWeb activity;
	
	private int comicId;

	public WebDetailLoadTask(ActivityDetailWeb activity, int comicId) {
		this.activity = activity;
		
		this.comicId = comicId;
	}

	@Override
	protected final Object doInBackground(Object[] objects) {
		ApiClient apiClient = new ApiClient();
		return apiClient.getDetailOutside(this.comicId);
	}

	@Override
	protected final void onPostExecute(Object result) {
		MangaDetailResult detailResp = (MangaDetailResult)result;
		
		// A missing result or any nonzero code counts as failure.
		if (detailResp == null || detailResp.code != 0) {
			this.activity.loadingView.showMessage(R.string.load_failed_page_title, R.string.load_failed_retry_hint);
		} else {
			if (this.activity.loadingView != null) this.activity.loadingView.setVisibility(View.GONE);
	  	
			// The detail is shown before the chapter list, and both come from the same response.
			activity.showDetail(detailResp);
			activity.showChapters(detailResp);
		}
	}

	@Override
	protected final void onPreExecute() {
		if (this.activity.loadingView != null) {
			this.activity.loadingView.showLoading();
		}
	}
}
