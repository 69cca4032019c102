/*
 * Only afterTextChanged acts. After every edit it sets the clear button's visibility from the
 * editor's focus and text length.
 */
package cn.elvetro.manga.hd;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows ViewEditText's clear button while the focused editor holds text.
 */
final class TextWatcherListener implements TextWatcher {
	final ViewEditText view;

	TextWatcherListener(ViewEditText view) {
		this.view = view;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// GONE, not INVISIBLE, frees the button's space. Deleting the last character, or any edit
		// while unfocused, hides it.
		view.clearButton.setVisibility(view.editText.hasFocus() && s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
