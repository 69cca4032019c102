package cn.elvetro.manga.hd;

import android.view.View;

/**
 * ViewEditText's clear button shows only while the editor has focus and holds text.
 */
final class FocusChangeListener implements View.OnFocusChangeListener {
	final ViewEditText view;

	FocusChangeListener(ViewEditText view) {
		this.view = view;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		view.clearButton.setVisibility(hasFocus && view.getText().length() > 0 ? View.VISIBLE : View.GONE);
		if (view.listener != null)
			view.listener.onFocusChanged(hasFocus);
	}
}
