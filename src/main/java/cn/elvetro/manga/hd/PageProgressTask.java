package cn.elvetro.manga.hd;

/**
 * On the UI thread: an app's download has ended, whole (result 0) or not.
 */
final class PageProgressTask implements Runnable {
	final ActivityShake2 activity;
	private final String url;
	private final int result;

	PageProgressTask(ActivityShake2 activity, String url, int result) {
		this.activity = activity;
		this.url = url;
		this.result = result;
	}

	@Override
	public final void run() {
		AppItemHolder holder = PageRunnable.findHolder(activity, url);
		if (holder != null) {
			holder.cancelled = false;
			holder.state = result == 0 ? 14 : 13;
			activity.updateButtonState(holder);
		}
	}
}
