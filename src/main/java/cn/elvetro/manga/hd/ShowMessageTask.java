package cn.elvetro.manga.hd;

/**
 * The download service began a download (by its url): when it is this page's app, it counts as
 * running.
 */
final class ShowMessageTask implements Runnable {
	final ActivityApp activity;
	final String url;

	ShowMessageTask(ActivityApp activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void run() {
		if (activity.appInfo != null && url != null && url.equals(activity.appInfo.downloadUrl))
			activity.downloaded = true;
	}
}
