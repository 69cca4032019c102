package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.ApkDownloadTask;

/**
 * On the UI thread: the download of an app of ActivityRelatedRecom has begun.
 */
final class PageUpdateRunnable implements Runnable {
	final ActivityRelatedRecom activity;
	private final String url;

	PageUpdateRunnable(ActivityRelatedRecom activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	/** The row of the app downloaded from url (rows and tasks are in the same order), or null. */
	static AppItemViewHolder findHolder(ActivityRelatedRecom activity, String url) {
		if (activity.appItems == null) {
			return null;
		}
		for (int i = 0; i < activity.appItems.size() && i < activity.appHolders.size(); i++) {
			if (((ApkDownloadTask) activity.appItems.get(i)).downloadUrl.equals(url)) {
				return (AppItemViewHolder) activity.appHolders.get(i);
			}
		}
		return null;
	}

	@Override
	public final void run() {
		AppItemViewHolder holder = findHolder(activity, url);
		if (holder != null) {
			ApkDownloadTask task = (ApkDownloadTask) holder.actionButton.getTag();
			task.total = 1;
			task.started = false;
			ActivityRelatedRecom.updateAppItem(activity, holder, task);
		}
	}
}
