package cn.elvetro.manga.hd.view;

public final class DownloadChapter {
	final HDViewUserDownloadGrid grid;
    public int mangaId;
    public int chapterId;
    public long totalBytes;
    public long doneBytes;
    public String title;
    public String detail;
    public int sortIndex;
    int status;

    /**
     * manga goes to mangaId and chapter to chapterId. stateCode is a service state code, stored only after mapping
     * through setStatus.
     */
    public DownloadChapter(HDViewUserDownloadGrid downloadGrid, int manga, int chapter, int total, int done, int stateCode, String chapterTitle, String chapterDetail, int order)
    {
    	grid = downloadGrid;
        mangaId = manga;
        chapterId = chapter;
        totalBytes = total;
        doneBytes = done;
        setStatus(stateCode);
        title = chapterTitle;
        detail = chapterDetail;
        sortIndex = order;
    }

    // Maps the service state code to the display status
    public final void setStatus(int code)
    {
        // Example: code 3 becomes 1, which DownloadTask counts as finished, and code 2 becomes 6.
        // Unknown codes become 0.
        switch (code)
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
