package cn.elvetro.common.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typed text goes to the suggestion list; text that setQuery puts in does not.
 */
final class SearchTextWatcher implements TextWatcher {
	final ViewSearchBox box;

	SearchTextWatcher(ViewSearchBox box) {
		this.box = box;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (box.mTextChangeEnabled && box.mAutoComplete != null)
			box.mAutoComplete.onQueryChanged(s.toString());
	}
}
