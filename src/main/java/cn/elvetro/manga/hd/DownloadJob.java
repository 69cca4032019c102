/*
 * Holder for a job type with optional id and name arrays, both null until assigned. The
 * constructor sets type from its argument.
 */
package cn.elvetro.manga.hd;

// Referenced classes of package cn.elvetro.manga.hd:
//            ActivityDownload

final class DownloadJob {
    public int ids[];
    public String names[];
    public int type;
    final ActivityDownload activity;

    public DownloadJob(final ActivityDownload chapterdownload, final int i) {
        type = 0;
        names = null;
        ids = null;
        activity = chapterdownload;
        type = i;
    }
}
