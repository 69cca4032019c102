/*
 * Counts progress in a float so that fractional steps add up, and stops itself once it reaches
 * endProgress.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.manga.util.PeriodicTimer;

/**
 * Moves the first-loading bar from startProgress to endProgress by stepPerTick every tick.
 */
final class FirstLoadingTimer extends PeriodicTimer {
	final ViewFirstLoading view;
	private float current;

	FirstLoadingTimer(ViewFirstLoading view) {
		this.view = view;
		current = -1;
	}

	@Override
	protected final void onTick() {
		// Any value outside the range, including the initial -1, restarts from startProgress. For
		// example, start 10 with step 2.5 shows 12, 15, then 17.
		if (current < view.startProgress || current > view.endProgress)
			current = view.startProgress;
		current = Math.min(view.endProgress, current + view.stepPerTick);
		if (view.progressBar != null)
			view.progressBar.setProgress((int) current);
		if (current >= view.endProgress)
			stop();
	}
}
