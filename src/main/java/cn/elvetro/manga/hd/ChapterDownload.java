/*
 * Holds one chapter's download record: ids, sizes, names and kind. It also translates an incoming
 * status code into the internal state number that ComicDownload compares.
 */
package cn.elvetro.manga.hd;

public final class ChapterDownload {
    public int comicId;
    public int chapterId;
    public long downloadedSize;
    public int kind;
    public String name;
    int state;
    public String subtitle;
    public long totalSize;
    final ActivityDownload activity;

    public ChapterDownload(final ActivityDownload owner, final int i, final int j, final int k, final int l, final int i1, final String s, final String s1, final int j1) {
        activity = owner;
        comicId = i;
        chapterId = j;
        // The int size arguments widen to long; k becomes totalSize and l becomes downloadedSize.
        totalSize = k;
        downloadedSize = l;
        setStateCode(i1);
        name = s;
        subtitle = s1;
        kind = j1;
    }

    /**
     * Codes map as 1→5, 2→6, 3→1, 4→4 and 5→2, and any other code, including 0 and negatives, maps
     * to 0. ComicDownload counts state 1 as finished, shows progress text for 6, and takes the
     * highest state as the comic's status.
     */
    public final void setStateCode(final int code) {
        switch (code) {
            default:
                state = 0;
                break;

            case 1: // '\001'
                state = 5;
                break;

            case 3: // '\003'
                state = 1;
                break;

            case 5: // '\005'
                state = 2;
                break;

            case 4: // '\004'
                state = 4;
                break;

            case 2: // '\002'
                state = 6;
                break;
        }
    }
}
