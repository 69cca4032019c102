package cn.elvetro.manga.hd;

/**
 * On the UI thread: shows how much of an app's download has arrived.
 */
final class PageResultTask implements Runnable {
	final ActivityShake2 activity;
	private final String url;
	private final int total;
	private final int current;

	PageResultTask(ActivityShake2 activity, String url, int total, int current) {
		this.activity = activity;
		this.url = url;
		this.total = total;
		this.current = current;
	}

	@Override
	public final void run() {
		AppItemHolder holder = PageRunnable.findHolder(activity, url);
		if (holder != null)
			activity.updateProgress(holder, total, current);
	}
}
