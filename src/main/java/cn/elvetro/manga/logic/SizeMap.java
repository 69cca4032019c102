/*
 * Maps a resource type to a chapter size for one MangaDetail. getSize gives 0 for any type never
 * set, and setSize overwrites any earlier value.
 */
package cn.elvetro.manga.logic;

import java.util.HashMap;
import java.util.Map;

public final class SizeMap {
	private Map sizes;
	
	final MangaDetail owner;
	
	public SizeMap(MangaDetail owner) {
		this.owner = owner;
		sizes = new HashMap();
	}
	
	public final int getSize(int resType) {
		if (sizes.containsKey(resType))
			return (Integer)sizes.get(resType);
		else
			return 0;
	}
	
	public final void setSize(int resType, int cSize) {
		sizes.put(resType, cSize);
	}
}
