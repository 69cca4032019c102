/*
 * BoundedList, size argument 3, of opened PageArchive objects, looked up by path string; each
 * archive it evicts is closed.
 */
package cn.elvetro.manga.cache;

final class PathKeyCache extends BoundedList {
    public PathKeyCache() {
        super(3);
    }

    protected final boolean matches(Object item, Object key) {
        PageArchive pageArchive = (PageArchive) item;
        String path = (String) key;
        if (pageArchive == null) {
            return false;
        }
        String archivePath = pageArchive.getPath();
        // Only a path with a trailing slash is trimmed and lower-cased
        if (archivePath.endsWith("/")) {
            archivePath = archivePath.substring(0, archivePath.length() - 1).toLowerCase();
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1).toLowerCase();
        }
        return archivePath.equals(path);
    }

    /**
     * Closing here means an evicted archive's open handles are released, and callers must not keep
     * using an archive after it leaves the cache.
     */
    protected final void onEvict(Object item) {
        PageArchive pageArchive = (PageArchive) item;
        if (pageArchive != null) {
            pageArchive.close();
        }
    }
}
