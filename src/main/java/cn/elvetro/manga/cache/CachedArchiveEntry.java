/*
 * Holds a bitmap buffer together with a path string.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.util.BitmapBuffer;

final class CachedArchiveEntry {
    public BitmapBuffer source;
    public String path;
}
