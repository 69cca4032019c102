package cn.elvetro.manga.hd.view;

public final class DownloadChapter {
	final HDViewUserDownloadGrid grid;
    public int chapterId;
    public int mangaId;
    public long totalBytes;
    public long doneBytes;
    public String title;
    public String detail;
    public int sortIndex;
    int status;

    /**
     * i goes to chapterId and j to mangaId. i1 is a service state code, stored only after mapping
     * through setStatus.
     */
    public DownloadChapter(HDViewUserDownloadGrid hdviewuserdownloadgrid, int i, int j, int k, int l, int i1, String s, String s1, int j1)
    {
    	grid = hdviewuserdownloadgrid;
        chapterId = i;
        mangaId = j;
        totalBytes = k;
        doneBytes = l;
        setStatus(i1);
        title = s;
        detail = s1;
        sortIndex = j1;
    }

    // Maps the service state code to the display status
    public final void setStatus(int i)
    {
        // Example: code 3 becomes 1, which DownloadTask counts as finished, and code 2 becomes 6.
        // Unknown codes become 0.
        switch (i)
        {
        default:
            status = 0;
            break;

        case 1:
            status = 5;
            break;

        case 2:
            status = 6;
            break;

        case 3:
            status = 1;
            break;

        case 4:
            status = 4;
            break;

        case 5:
            status = 2;
            break;
        }
    }
}
