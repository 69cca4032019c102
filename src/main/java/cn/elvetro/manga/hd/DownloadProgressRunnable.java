/*
 * Sets one chapter page of the download list to status 2 and then recomputes the screen's overall
 * status.
 */
package cn.elvetro.manga.hd;

final class DownloadProgressRunnable implements Runnable {
	final ActivityDownload activity;
	
	final int chapterId;
	final int pageIndex;
	
	DownloadProgressRunnable(ActivityDownload activity, int chapterId, int pageIndex) {
		this.activity = activity;
		
		this.chapterId = chapterId;
		this.pageIndex = pageIndex;
	}
	
  @Override
  public final void run() {
  	activity.setItemProgress( chapterId, pageIndex, 2);
    activity.updateStatus();
  }
}
