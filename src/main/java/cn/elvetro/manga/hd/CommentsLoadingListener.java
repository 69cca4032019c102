/*
 * Adapts ChapterListListener callbacks to the comments screen: show and hide switch the activity's
 * loading view between visible and gone, and the idle callback does nothing.
 */
package cn.elvetro.manga.hd;

import android.view.View;

final class CommentsLoadingListener implements ChapterListListener {
	final ActivityComments activity;
	
	CommentsLoadingListener(ActivityComments activity) {
		this.activity = activity;
	}

	@Override
	public final void hideLoadingView() {
		activity.loadingView.setVisibility(View.GONE);
	}

	@Override
	public final void showLoadingView() {
		activity.loadingView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public final void onIdle() {}
}
