/*
 * Cache callback on the main screen that refreshes its tabs whether the cache operation succeeds
 * or fails.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.CacheCallback;

final class MainRefreshListener
  implements CacheCallback
{
	final HDActivityMain activity;
	
	MainRefreshListener(HDActivityMain owner)
	{
		this.activity = owner;
	}
	
	@Override
	public final void onSuccess()
	{
		HDActivityMain.refreshTabs(this.activity);
	}
	
	@Override
	public final void onFailure()
	{
		HDActivityMain.refreshTabs(this.activity);
	}
}
