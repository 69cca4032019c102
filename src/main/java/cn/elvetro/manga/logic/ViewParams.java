/*
 * A mutable set of display parameters. The first group describes an item, and the second group
 * holds per-comment data. Every field starts with a non-null default.
 */
package cn.elvetro.manga.logic;

public final class ViewParams {
    public int sourceId = 0;
    public int chapterId = 0;
    public int pageId = 0;
    public int index = 0;
    public String title = "";
    public String subtitle = "";
    public String author = "";
    public int rate = 0;
    public int count = 0;
    public String url = "";
    public String cover = "";
    public int state = 0;
    public boolean locked = false;
    public int flags = 0;
    public CharSequence note = "";
    public String label = "";
    // Comment fields, filled by CommentListResponse.
    public int disId = 0;
    public int userId = 0;
    public int replyCount = 0;
    public int gender = 0;
    public String name = "";
    public String text = "";
    public String timeInText = "";
    public String head = "";
    public int unread = 0;
    public String mname = "";
    public int mid = 0;
    public String tag = "";
    public boolean top = false;
    public int version = 0;
    public int rDisId = 0;

    /**
     * Copies source, chapter and page ids, label, author, count, flags, title, subtitle, index,
     * cover and note into a new CommentReply, with total set to the given count. The comment
     * fields, url, rate, state and locked are not copied.
     */
    public static CommentReply toViewInfo(int count, ViewParams p) {
        CommentReply info = new CommentReply();
        info.total = count;
        info.sourceId = p.sourceId;
        info.chapterId = p.chapterId;
        info.pageId = p.pageId;
        info.label = p.label;
        info.author = p.author;
        info.count = p.count;
        info.flags = p.flags;
        info.title = p.title;
        info.subtitle = p.subtitle;
        info.index = p.index;
        info.cover = p.cover;
        info.note = p.note;
        return info;
    }
}
