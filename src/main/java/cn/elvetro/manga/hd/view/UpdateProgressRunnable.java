/*
 * Applies one progress event on the UI thread. Events for another manga are dropped, and the
 * activity's updateProgress runs only when downloadedBytes is at least totalBytes: 2048 of 2048
 * updates the row, while 1024 of 2048 changes nothing.
 */
package cn.elvetro.manga.hd.view;

final class UpdateProgressRunnable implements Runnable {
		
		final DownloadServiceListener listener;
		final int mangaId;
		final long downloadedBytes;
		final long totalBytes;
		final int itemId;
		final int state;
		
		UpdateProgressRunnable(DownloadServiceListener listener,
				int mangaId, long downloadedBytes, long totalBytes, int itemId,
				int state) {
			super();
			this.listener = listener;
			this.mangaId = mangaId;
			this.downloadedBytes = downloadedBytes;
			this.totalBytes = totalBytes;
			this.itemId = itemId;
			this.state = state;
		}

		@Override
		public void run() {
			if(listener.activity.mangaId != mangaId){
				return;
			}
			
			if(downloadedBytes>=totalBytes) {
				listener.activity.updateProgress(itemId, downloadedBytes, totalBytes, state);
			}
		}
		
	}
