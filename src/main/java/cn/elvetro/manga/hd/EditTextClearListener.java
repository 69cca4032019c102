/*
 * Ignores which view was clicked and always calls clearText on the editor it was built with.
 */
package cn.elvetro.manga.hd;

import android.view.View;

/**
 * ViewEditText's clear button empties the editor.
 */
final class EditTextClearListener implements View.OnClickListener {
	final ViewEditText view;

	EditTextClearListener(ViewEditText view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.clearText();
	}
}
