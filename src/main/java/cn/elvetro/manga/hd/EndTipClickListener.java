package cn.elvetro.manga.hd;

import android.view.View;
import android.view.ViewGroup;

/**
 * Removes the flip reader's tip from its parent on the first click.
 */
final class EndTipClickListener implements View.OnClickListener {
	final ViewBukaReader view;
	final ViewGroup parent;

	EndTipClickListener(ViewBukaReader view, ViewGroup parent) {
		this.view = view;
		this.parent = parent;
	}

	@Override
	public final void onClick(View v) {
		parent.removeView(v);
		if (view.endView == v)
			view.endView = null;
	}
}
