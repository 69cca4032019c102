/*
 * Receives download progress, finish and failure events from the service and posts each one to the
 * activity's UI thread as a runnable, because the handlers change row state and views. Each
 * runnable checks the manga id before acting.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.service.ProgressListener;

final class DownloadServiceListener implements
		ProgressListener {
	
	final HDActivityDownloadManager activity;
	
	DownloadServiceListener(HDActivityDownloadManager activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onProgress(int mangaId, int itemId, long totalBytes,
			long downloadedBytes, int state) {
		activity.runOnUiThread(new UpdateProgressRunnable(this, mangaId, downloadedBytes, totalBytes, itemId, state));
	}

	@Override
	public void onFinished(int mangaId, int itemId) {
		activity.runOnUiThread(new UpdateStateRunnable(this, mangaId, itemId));
	}

	@Override
	public void onFailed(int mangaId, int itemId,
			int code) {
		activity.runOnUiThread(new UpdateStatusRunnable(this, mangaId, code, itemId));		
	}

}
