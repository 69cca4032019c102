/*
 * One queued bitmap load: tag, source path, cache key and a pending flag set at construction, plus
 * the bitmap LoadTask fills in.
 */
package cn.elvetro.manga.logic;

import android.graphics.Bitmap;

/*package*/
final class LoadRequest {
    public String tag;
    public String path;
    public String cacheKey;
    public boolean pending;

    public Bitmap bitmap;

    /*package*/
    LoadRequest(String tag, String urlPath, String cacheKey) {
        this.tag = tag;
        this.path = urlPath;
        this.cacheKey = cacheKey;
        this.pending = true;
    }
}
