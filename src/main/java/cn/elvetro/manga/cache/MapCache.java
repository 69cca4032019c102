/*
 * BaseCache that also empties its own HashMap, under that map's lock, whenever it is cleared.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.util.BaseCache;

import java.util.HashMap;

final class MapCache extends BaseCache {

	private HashMap map = new HashMap();

	@Override
	public final void clear() {
		super.clear();
		synchronized (map) {
			map.clear();
		}
	}

}
