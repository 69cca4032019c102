/*
 * Download listener for the detail screen. Finish and failure events for the manga the activity
 * shows are posted to the UI thread as runnables, events for other manga are dropped, and progress
 * ticks are ignored.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.service.ProgressListener;

final class DetailDownloadCallback
  implements ProgressListener
{
	final HDActivityMangaDetail activity;
	
	DetailDownloadCallback(HDActivityMangaDetail owner)
	{
		this.activity = owner;
	}
	
	@Override
	public final void onProgress(int mangaId, int chapterId, long done, long total, int state) {}
	  
	@Override
	public final void onFinished(int mangaId, int chapterId)
	{
		if (this.activity.mangaId == mangaId) {
			this.activity.runOnUiThread(new ProgressRunnable(this, chapterId));
		}
	}
	
	@Override
	public final void onFailed(int mangaId, int chapterId, int result)
	{
		if (mangaId == this.activity.mangaId) {
			this.activity.runOnUiThread(new ResultRunnable(this, result, chapterId));
		}
	}
}
