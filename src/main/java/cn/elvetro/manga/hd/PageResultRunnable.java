/*
 * Copies a download progress report into the row's ApkDownloadTask and redraws the row. The row is
 * found by its download URL, so a report for an app no longer listed is dropped.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.ApkDownloadTask;

/**
 * On the UI thread: shows how much of an app of ActivityRelatedRecom has been downloaded.
 */
final class PageResultRunnable implements Runnable {
	final ActivityRelatedRecom activity;
	private final String url;
	private final int received;
	private final int length;

	PageResultRunnable(ActivityRelatedRecom activity, String url, int received, int length) {
		this.activity = activity;
		this.url = url;
		this.received = received;
		this.length = length;
	}

	@Override
	public final void run() {
		AppItemViewHolder holder = PageUpdateRunnable.findHolder(activity, url);
		if (holder != null) {
			ApkDownloadTask task = (ApkDownloadTask) holder.actionButton.getTag();
			task.pos = received;
			// A length of 0 or less means unknown and keeps the size already known.
			if (length > 0) {
				task.size = length;
			}
			ActivityRelatedRecom.updateAppItem(activity, holder, task);
		}
	}
}
