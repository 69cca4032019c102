package cn.elvetro.manga.hd;

import android.view.View;

/**
 * A tap on the recommendation list's footer, after a page failed to load, tries that page again.
 */
final class RecommendFooterClickListener implements View.OnClickListener {
	final ViewRecommend view;

	RecommendFooterClickListener(ViewRecommend view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		if (view.hasError) {
			view.hasError = false;
			view.startLoad();
		}
	}
}
