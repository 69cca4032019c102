/*
 * A queue entry is a DownloadInfo plus status flags. It is built from a request as waiting and
 * unpaused, and copy keeps status and paused so DownloadQueue can hand out snapshots.
 */
package cn.elvetro.manga.service;

final class DownloadQueueItem extends DownloadInfo {
	public int status;  // 1.等待中 2.下载中 4.暂停
	public boolean paused; // 是否暂停
	
	public DownloadQueueItem(DownloadInfo downloadInfo) {
		this.mangaId = downloadInfo.mangaId;
		this.chapterId = downloadInfo.chapterId;
		this.path = downloadInfo.path;
		this.pageCount = downloadInfo.pageCount;
		this.priority = downloadInfo.priority;
		this.retries = downloadInfo.retries;
		this.status = 1;
		this.paused = false;
	}
	
	public final DownloadQueueItem copy() {
		DownloadQueueItem item = new DownloadQueueItem(this);
		item.status = this.status;
		item.paused = this.paused;
		return item;
	}
}
