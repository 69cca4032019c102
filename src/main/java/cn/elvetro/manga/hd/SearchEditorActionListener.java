/*
 * One listener class serves two search activities. Each constructor sets exactly one of the two
 * fields and leaves the other null, and the action handler calls the search method of whichever
 * one is set.
 */
package cn.elvetro.manga.hd;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search (or enter) key in the keyword box of ActivitySearch or ActivitySearch2
 * runs the search.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final ActivitySearch activity;
	final ActivitySearch2 activity2;

	SearchEditorActionListener(ActivitySearch activity) {
		this.activity = activity;
		this.activity2 = null;
	}

	SearchEditorActionListener(ActivitySearch2 activity) {
		this.activity = null;
		this.activity2 = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Some keyboards send a plain enter key instead of an IME action. Only its key-down
		// counts, so the up event of the same press does not search a second time.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (activity != null)
				activity.search();
			else
				activity2.performSearch();
			// Returning true consumes the action; any other action falls through to default
			// handling.
			return true;
		}
		return false;
	}
}
