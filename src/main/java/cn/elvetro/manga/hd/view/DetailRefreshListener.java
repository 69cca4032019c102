/*
 * Retry handler that reloads the detail activity's manga information by calling loadMangaInfo
 * again.
 */
package cn.elvetro.manga.hd.view;

final class DetailRefreshListener
  implements RetryListener
{
	final HDActivityMangaDetail activity;
	
	DetailRefreshListener(HDActivityMangaDetail owner)
	{
		this.activity = owner;
	}
	
	@Override
	public final void onRetry()
	{
		this.activity.loadMangaInfo();
	}
}
