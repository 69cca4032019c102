package cn.elvetro.manga.hd;

/**
 * Shows how much of this page's app has downloaded: the page's last progress of the given total
 * bytes.
 */
final class SpeedUpdateTask implements Runnable {
	final ActivityApp activity;
	final int total;

	SpeedUpdateTask(ActivityApp activity, int total) {
		this.activity = activity;
		this.total = total;
	}

	@Override
	public final void run() {
		if (activity.downloaded)
			activity.updateProgress(activity.lastProgress, total, 0);
	}
}
