package cn.elvetro.manga.hd;

import cn.elvetro.manga.cache.ItemRegistry;

/**
 * After the download folder moved, brings the files under the old folder into the registry, off
 * the main thread.
 */
final class DownloadPathTask implements Runnable {
	final ActivityMain activity;
	final String oldPath;

	DownloadPathTask(ActivityMain activity, String oldPath) {
		this.activity = activity;
		this.oldPath = oldPath;
	}

	@Override
	public final void run() {
		ItemRegistry.getInstance().syncFiles(oldPath);
	}
}
