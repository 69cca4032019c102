package cn.elvetro.manga.hd;

import android.view.View;

/**
 * Hides the popup after its hide animation's time, in case the animation never ran.
 */
final class HideTask implements Runnable {
	final ViewPop view;

	HideTask(ViewPop view) {
		this.view = view;
	}

	@Override
	public final void run() {
		if (!view.isShowing())
			view.setVisibility(View.GONE);
	}
}
