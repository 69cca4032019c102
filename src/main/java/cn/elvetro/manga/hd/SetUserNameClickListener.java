/*
 * One listener is shared by the popup's buttons and tells them apart by view id.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The user-name popup's buttons: confirm sends the name, cancel hides the popup.
 */
final class SetUserNameClickListener implements View.OnClickListener {
	final ViewSetUserName view;

	SetUserNameClickListener(ViewSetUserName view) {
		this.view = view;
	}

	/**
	 * The soft keyboard is hidden first on every tap, so it is not left open after a submit or
	 * after the popup hides.
	 */
	@Override
	public final void onClick(View v) {
		((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.nameInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// Any id other than confirm is treated as cancel.
		if (v.getId() == R.id.confirm)
			ViewSetUserName.submitName(view);
		else
			view.setVisibility(View.GONE);
	}
}
