/*
 * Routes a clear-button tap to the static helper of whichever search screen built the listener;
 * each constructor sets exactly one of the two screen fields and leaves the other null.
 */
package cn.elvetro.manga.hd;

import android.view.View;

/**
 * The clear button of ActivitySearch or ActivitySearch2 empties the keyword box.
 */
final class ClearClickListener implements View.OnClickListener {
	final ActivitySearch activity;
	final ActivitySearch2 activity2;

	ClearClickListener(ActivitySearch activity) {
		this.activity = activity;
		this.activity2 = null;
	}

	ClearClickListener(ActivitySearch2 activity) {
		this.activity = null;
		this.activity2 = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity != null)
			ActivitySearch.clearKeyword(activity);
		else
			ActivitySearch2.clearSearchText(activity2);
	}
}
