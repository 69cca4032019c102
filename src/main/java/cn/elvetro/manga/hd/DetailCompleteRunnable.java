/*
 * Marks one key of the detail screen's download status map as 3 and redraws the grid, but only
 * when the reported state is 0; both targets may be null.
 */
package cn.elvetro.manga.hd;

final class DetailCompleteRunnable implements Runnable {
	final ActivityDetail activity;
	
	final int state;
	final int key;
	
	DetailCompleteRunnable(ActivityDetail activity, int status, int key) {
		this.activity = activity;
		
		state = status;
		this.key = key;
	}
	
  @Override
  public final void run() {
    if (state == 0) {
    	if (activity.downloadStatusMap != null) activity.downloadStatusMap.put(key, 3);
    	if (activity.detailGrid != null) activity.detailGrid.notifyDataChanged();
    }
  }
}
