/*
 * Runnable that asks the shared ItemRegistry singleton to sync files for the name passed at
 * construction, on whatever thread runs it.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.cache.ItemRegistry;

final class CacheAddRunnable
  implements Runnable
{
	final HDActivityMain activity;
	final String fileName;
	
	CacheAddRunnable(HDActivityMain owner, String cachePrefix)
	{
		this.activity = owner;
		this.fileName = cachePrefix;
	}
	
	@Override
	public final void run()
	{
		ItemRegistry itemRegistry = ItemRegistry.getInstance();
		itemRegistry.syncFiles(this.fileName);
	}
}
