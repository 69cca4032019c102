package cn.elvetro.manga.hd;

/**
 * Refreshes the local reader's clock and network label every minute while the info bar exists.
 */
final class ReadInfoTimer implements Runnable {
	final ActivityLocalReader reader;

	ReadInfoTimer(ActivityLocalReader reader) {
		this.reader = reader;
		if (reader.readInfoView != null)
			reader.readInfoView.postDelayed(this, 60000L);
	}

	@Override
	public final void run() {
		if (reader.readInfoView != null) {
			reader.readInfoView.updateTime();
			reader.readInfoView.updateNetworkType();
			reader.readInfoView.postDelayed(this, 60000L);
		}
	}
}
