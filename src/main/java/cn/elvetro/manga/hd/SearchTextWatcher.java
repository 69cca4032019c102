package cn.elvetro.manga.hd;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The keyword box of ActivitySearch or ActivitySearch2: typed text goes to the suggestion list;
 * text that setQuery puts in does not.
 */
final class SearchTextWatcher implements TextWatcher {
	final ActivitySearch activity;
	final ActivitySearch2 activity2;

	SearchTextWatcher(ActivitySearch activity) {
		this.activity = activity;
		this.activity2 = null;
	}

	SearchTextWatcher(ActivitySearch2 activity) {
		this.activity = null;
		this.activity2 = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		ViewSearchAutoComplete list = activity != null ? activity.autoCompleteView : activity2.searchAutoComplete;
		boolean typed = activity != null ? activity.ignoreTextChange : activity2.ignoreTextChange;
		if (typed && list != null)
			list.onQueryChanged(s.toString());
	}
}
