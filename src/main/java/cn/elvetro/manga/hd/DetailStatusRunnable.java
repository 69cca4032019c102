/*
 * Sets the detail screen's download status for one key to 2; the status map must not be null.
 */
package cn.elvetro.manga.hd;

final class DetailStatusRunnable implements Runnable {
	final ActivityDetail activity;
	
	final int key;
	
	DetailStatusRunnable(ActivityDetail activity, int key) {
		this.activity = activity;
		
		this.key = key;
	}
	
  @Override
  public final void run() {
    activity.downloadStatusMap.put(this.key, 2);
  }
}
