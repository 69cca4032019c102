package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.ApkDownloadTask;

/**
 * On the UI thread: the download of an app of ActivityRelatedRecom has ended, whole (result 0,
 * handed to the installer) or not (stopped part way).
 */
final class PageProgressRunnable implements Runnable {
	final ActivityRelatedRecom activity;
	private final String url;
	private final int result;

	PageProgressRunnable(ActivityRelatedRecom activity, String url, int result) {
		this.activity = activity;
		this.url = url;
		this.result = result;
	}

	@Override
	public final void run() {
		AppItemViewHolder holder = PageUpdateRunnable.findHolder(activity, url);
		if (holder != null) {
			ApkDownloadTask task = (ApkDownloadTask) holder.actionButton.getTag();
			if (result == 0) {
				task.total = 5;
				task.pos = task.size;
			} else {
				task.total = 3;
			}
			ActivityRelatedRecom.updateAppItem(activity, holder, task);
		}
	}
}
