package cn.elvetro.common.widget;

import android.view.View;

/**
 * A tap anywhere on the box opens the search.
 */
final class SearchClickListener implements View.OnClickListener {
	final ViewSearchBox box;

	SearchClickListener(ViewSearchBox box) {
		this.box = box;
	}

	@Override
	public final void onClick(View v) {
		box.showSearch();
	}
}
