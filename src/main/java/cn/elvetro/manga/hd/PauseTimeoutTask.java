package cn.elvetro.manga.hd;

/**
 * Reports the reading time once the local reader has stayed paused for five minutes.
 */
final class PauseTimeoutTask implements Runnable {
	final ActivityLocalReader reader;

	PauseTimeoutTask(ActivityLocalReader reader) {
		this.reader = reader;
	}

	@Override
	public final void run() {
		reader.reportReadTime();
	}
}
