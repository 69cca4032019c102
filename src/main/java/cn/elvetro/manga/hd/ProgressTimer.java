package cn.elvetro.manga.hd;

import cn.elvetro.manga.util.PeriodicTimer;

/**
 * Moves the loading bar from current toward max by step on each tick, and stops at max.
 */
final class ProgressTimer extends PeriodicTimer {
	final ViewBukaReaderLoading view;
	int max = 100;
	int current = 0;
	int step = 1;

	ProgressTimer(ViewBukaReaderLoading view) {
		this.view = view;
	}

	public final void reset() {
		stop();
	}

	@Override
	protected final void onTick() {
		current = Math.min(max, current + step);
		if (view.loadingBar != null)
			view.loadingBar.setProgress(current);
		if (current >= max)
			stop();
	}
}
