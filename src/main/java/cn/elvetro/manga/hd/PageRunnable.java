/*
 * Marks the row that downloads from url as started (state 11) and redraws its button. findHolder
 * is shared with the other download runnables of ActivityShake2.
 */
package cn.elvetro.manga.hd;

/**
 * On the UI thread: an app's download has begun.
 */
final class PageRunnable implements Runnable {
	final ActivityShake2 activity;
	private final String url;

	PageRunnable(ActivityShake2 activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	static AppItemHolder findHolder(ActivityShake2 activity, String url) {
		// Locks appHolders while scanning and returns the first holder whose download URL equals
		// url.
		synchronized (activity.appHolders) {
			for (Object holder : activity.appHolders) {
				if (((AppItemHolder) holder).appInfo.downloadUrl.equals(url))
					return (AppItemHolder) holder;
			}
		}
		return null;
	}

	@Override
	public final void run() {
		AppItemHolder holder = PageRunnable.findHolder(activity, url);
		if (holder != null) {
			holder.state = 11;
			activity.updateButtonState(holder);
		}
	}
}
