package cn.elvetro.common.widget;

import android.view.View;

/**
 * The field taking focus opens the search: close view and keyboard.
 */
final class SearchFocusListener implements View.OnFocusChangeListener {
	final ViewSearchBox box;

	SearchFocusListener(ViewSearchBox box) {
		this.box = box;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus)
			box.showSearch();
	}
}
