package cn.elvetro.manga.cache;

/**
 * One download address of a page: its url, the referer to send (may be "") and the check mode
 * that PageFetcher applies to the file (the index's urltype, -1 when absent).
 */
final class ViewFile {
    public String url;
    public String referer;
    public int checkMode;

    public ViewFile(String url, String referer, int checkMode) {
        this.url = url;
        this.referer = referer;
        this.checkMode = checkMode;
    }
}
