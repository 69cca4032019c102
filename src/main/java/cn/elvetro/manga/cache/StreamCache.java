/*
 * BoundedList, size argument 3, of CachedArchiveEntry objects found by exact, case-sensitive path;
 * evicting an entry closes its source.
 */
package cn.elvetro.manga.cache;

final class StreamCache extends BoundedList {
	protected StreamCache() {
		super(3);
	}

	protected final boolean matches(Object item, Object key) {
		CachedArchiveEntry entry = (CachedArchiveEntry) item;
		String path = (String) key;
		return entry.path.equals(path);
	}

	protected final void onEvict(Object item) {
		CachedArchiveEntry entry = (CachedArchiveEntry) item;
		entry.source.close();
	}
}
