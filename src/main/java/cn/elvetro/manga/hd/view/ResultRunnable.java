/*
 * UI-thread step for a download failure event. When the result code is 0, it marks the chapter
 * with state 3 and refreshes the info view; any other result changes nothing.
 */
package cn.elvetro.manga.hd.view;

final class ResultRunnable
  implements Runnable
{
	final DetailDownloadCallback owner;
	/**
	 * Holds the result code from onFailed, while errorCode holds the chapter id.
	 */
	final int progress;
	final int errorCode;
	
	ResultRunnable(DetailDownloadCallback callback, int result, int key)
	{
		this.owner = callback;
		this.progress = result;
		this.errorCode = key;
	}
	
	@Override
	public final void run()
	{
		if (this.progress == 0)
		{
	        if (this.owner.activity.chapterStates != null)
	        {
	          this.owner.activity.chapterStates.put(this.errorCode, 3);
	        }
	        if (this.owner.activity.infoView != null) {
	          this.owner.activity.infoView.refresh();
	        }
		}
	}
}
