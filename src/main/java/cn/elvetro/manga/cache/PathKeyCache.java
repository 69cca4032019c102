package cn.elvetro.manga.cache;

/**
 * Keeps at most three opened archives keyed by their path.
 */
final class PathKeyCache extends BoundedList {
    public PathKeyCache() {
        super(3);
    }

    protected final boolean matches(Object obj, Object obj2) {
        PageArchive pageArchive = (PageArchive) obj;
        String str = (String) obj2;
        if (pageArchive == null) {
            return false;
        }
        String b = pageArchive.getPath();
        // Only a path with a trailing slash is trimmed and lower-cased
        if (b.endsWith("/")) {
            b = b.substring(0, b.length() - 1).toLowerCase();
        }
        if (str.endsWith("/")) {
            str = str.substring(0, str.length() - 1).toLowerCase();
        }
        // Paths without a trailing slash are compared exactly, case included.
        return b.equals(str);
    }

    /**
     * An evicted archive is released here, so callers must not keep using it after eviction.
     */
    protected final void onEvict(Object obj) {
        PageArchive pageArchive = (PageArchive) obj;
        if (pageArchive != null) {
            pageArchive.close();
        }
    }
}
