/*
 * Finishes the recommendation panel activity on a tap of whatever view the listener is attached
 * to.
 */
package cn.elvetro.manga.hd;

import android.view.View;

/**
 * The panel's close button closes it.
 */
final class ClosePanelListener implements View.OnClickListener {
	final ActivityAppRecomPanel activity;

	ClosePanelListener(ActivityAppRecomPanel activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
