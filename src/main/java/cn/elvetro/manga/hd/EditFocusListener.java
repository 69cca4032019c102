package cn.elvetro.manga.hd;

import android.view.View;

/**
 * The login screen checks its fields when one loses the focus.
 */
final class EditFocusListener implements View.OnFocusChangeListener {
	final ActivityLogin activity;

	EditFocusListener(ActivityLogin activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus)
			activity.validateInput();
	}
}
