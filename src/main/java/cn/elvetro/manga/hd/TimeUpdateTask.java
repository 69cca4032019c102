package cn.elvetro.manga.hd;

/**
 * Keeps the read-info clock and network label current, every 30 seconds while the view has its
 * handler.
 */
final class TimeUpdateTask implements Runnable {
	final ViewReadInfo view;

	TimeUpdateTask(ViewReadInfo view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.updateTime();
		view.updateNetworkType();
		if (view.handler != null)
			view.handler.postDelayed(this, 30000L);
	}
}
