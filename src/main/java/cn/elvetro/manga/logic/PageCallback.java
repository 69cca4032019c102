/*
 * Receives progress and completion events for a page load started through PageSource; each event
 * carries its page number.
 */
package cn.elvetro.manga.logic;

public abstract interface PageCallback
{
    public abstract void onProgress(int page, int progress);

    public abstract void onLoaded(int page, int code, Object tag, ImageHolder image, int flags);
}
