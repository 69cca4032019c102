/*
 * UI-thread step for a finished download: it stores state 2 in the detail activity's chapterStates
 * under the chapter id.
 */
package cn.elvetro.manga.hd.view;

final class ProgressRunnable
  implements Runnable
{
	final DetailDownloadCallback owner;
	final int percent;
	
	ProgressRunnable(DetailDownloadCallback callback, int key)
	{
		this.owner = callback;
		this.percent = key;
	}
	
	@Override
	public final void run()
	{
		this.owner.activity.chapterStates.put(this.percent, Integer.valueOf(2));
	}
}
