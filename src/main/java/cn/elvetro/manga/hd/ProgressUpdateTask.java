package cn.elvetro.manga.hd;

/**
 * This page's app download ended (the result code is not needed): a finished file offers the
 * install, a stopped one the resume.
 */
final class ProgressUpdateTask implements Runnable {
	final ActivityApp activity;
	final int result;

	ProgressUpdateTask(ActivityApp activity, int result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public final void run() {
		activity.downloaded = false;
		activity.cancelRequested = false;
		activity.refreshDownloadState();
		activity.refreshState();
	}
}
