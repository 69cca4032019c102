/*
 * Turns the keyboard's search or done action, or an enter key press, into a search on the owning
 * ViewSearchBox and consumes it; any other action is left to the field.
 */
package cn.elvetro.common.widget;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search (or enter) key runs the search.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final ViewSearchBox box;

	SearchEditorActionListener(ViewSearchBox box) {
		this.box = box;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Enter counts only on its key-down event, so the key-up of the same press is neither
		// consumed nor searched again.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
			box.doSearch();
			return true;
		}
		return false;
	}
}
