package cn.elvetro.manga.hd;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key submits ViewEditText's text to its listener.
 */
final class EditorActionListener implements TextView.OnEditorActionListener {
	final ViewEditText view;

	EditorActionListener(ViewEditText view) {
		this.view = view;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (view.listener != null)
			view.listener.onEditDone(view.getText());
		return true;
	}
}
