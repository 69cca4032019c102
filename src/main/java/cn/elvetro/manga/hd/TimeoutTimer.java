package cn.elvetro.manga.hd;

import cn.elvetro.manga.util.PeriodicTimer;

/**
 * Fires once after the loading timeout and shows the network error with the retry button.
 */
final class TimeoutTimer extends PeriodicTimer {
	final ViewBukaReaderLoading view;

	TimeoutTimer(ViewBukaReaderLoading view) {
		this.view = view;
	}

	public final void cancel() {
		stop();
	}

	@Override
	protected final void onTick() {
		stop();
		view.showMessage(view.getContext().getString(R.string.network_breakdown));
	}
}
