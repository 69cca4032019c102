package cn.elvetro.manga.hd;

import android.view.View;

/**
 * Hides the app page's preview pointer a while after the last page change.
 */
final class HidePointerTask implements Runnable {
	final ActivityApp activity;

	HidePointerTask(ActivityApp activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.pagePointer != null)
			activity.pagePointer.setVisibility(View.GONE);
	}
}
