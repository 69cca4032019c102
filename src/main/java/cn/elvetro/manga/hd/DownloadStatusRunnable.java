/*
 * Translates a reported download status into a list status for one chapter page, then recomputes
 * the screen's overall status.
 */
package cn.elvetro.manga.hd;

final class DownloadStatusRunnable implements Runnable {
	final ActivityDownload activity;
	
	final int status;
	
	final int chapterId;
	final int pageIndex;
	
	DownloadStatusRunnable(ActivityDownload activity, int status, int chapterId, int pageIndex) {
		this.activity = activity;
		
		this.status = status;
		this.chapterId = chapterId;
		this.pageIndex = pageIndex;
	}
	
  @Override
  public final void run() {
  	int newStatus;
  	// 0 becomes 3, 5 becomes 4, and any other value, for example 1, becomes 5.
  	switch (status) {
  		case 0: { newStatus = 3; break; }
  		case 5: { newStatus = 4; break; }
  		default: { newStatus = 5; break; }
  	}

  	activity.setItemProgress( chapterId, pageIndex, newStatus);
    activity.updateStatus();
  }
}
