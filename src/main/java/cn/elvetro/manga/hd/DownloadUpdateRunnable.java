/*
 * Passes a finished byte count for one chapter page to the matching comic on the download screen.
 */
package cn.elvetro.manga.hd;

final class DownloadUpdateRunnable implements Runnable {
	final ActivityDownload activity;
	
	final long downloaded;
	final long total;
	
	final int chapterId;
	final int pageIndex;
	final int flag;
	
	DownloadUpdateRunnable(ActivityDownload activity,
			long downloaded, long total,
			int chapterId, int pageIndex, int flag) {
		this.activity = activity;
		
		this.downloaded = downloaded;
		this.total = total;
		
		this.chapterId = chapterId;
		this.pageIndex = pageIndex;
		this.flag = flag;
	}
	
  @Override
  public final void run() {
    // Partial progress is ignored; only downloaded at or above total passes, for example 500 of
    // 500.
    if (this.downloaded >= this.total) {
      // The looked-up comic is cached in selectedItem, so repeated updates for the same comic skip
      // findItem.
      if (activity.selectedItem == null || activity.selectedItem.comicId != chapterId) {
      	activity.selectedItem = activity.findItem(chapterId);
      }
      
      if (activity.selectedItem != null) {
      	// Both counts are narrowed from long to int here.
      	activity.selectedItem.updateChapter(pageIndex, (int)downloaded, (int)total, this.flag);
      }
    }
  }

}
