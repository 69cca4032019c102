package cn.elvetro.manga.cache;

final class StreamCache extends BoundedList {
	protected StreamCache() {
		super(3);
	}

	protected final boolean matches(Object obj, Object obj2) {
		CachedArchiveEntry chapterSource2 = (CachedArchiveEntry) obj;
		String str = (String) obj2;
		return chapterSource2.path.equals(str);
	}

	/**
	 * Eviction closes the source. At most three are kept open.
	 */
	protected final void onEvict(Object obj) {
		CachedArchiveEntry chapterSource2 = (CachedArchiveEntry) obj;
		chapterSource2.source.close();
	}
}
