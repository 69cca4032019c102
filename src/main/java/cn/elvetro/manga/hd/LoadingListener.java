package cn.elvetro.manga.hd;

/**
 * Cancelling the local reader's loading view leaves the reader.
 */
final class LoadingListener implements FirstLoadingListener {
	final ActivityLocalReader reader;

	LoadingListener(ActivityLocalReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onCancel() {
		reader.finish();
	}
}
