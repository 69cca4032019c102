package cn.elvetro.manga.hd;

import android.view.View;

/**
 * Shows the progress box's content once its delay has passed.
 */
final class ShowProgressTask implements Runnable {
	final ViewProgressBar view;

	ShowProgressTask(ViewProgressBar view) {
		this.view = view;
	}

	@Override
	public final void run() {
		if (view.showing && view.progressLayout != null)
			view.progressLayout.setVisibility(View.VISIBLE);
	}
}
