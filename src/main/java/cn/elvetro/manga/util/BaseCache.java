package cn.elvetro.manga.util;

/**
 * Base of the caches that can be emptied on demand; subclasses drop their own entries in clear and
 * call through.
 */
public abstract class BaseCache {
	public void clear() {
	}
}
