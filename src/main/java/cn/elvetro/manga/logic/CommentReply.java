package cn.elvetro.manga.logic;

/**
 * One comment or reply of a discussion, as DiscussListResponse and CommentListResult read it;
 * ViewParams.toViewInfo fills the list-row fields instead.
 */
public final class CommentReply {
	public int parent = 0;
	public int disId = 0;
	public int rDisId = 0;
	public int rUserId = 0;
	public int userId = 0;
	public String timeText = "";
	public int status = 0;
	public String text = "";
	public int unread = 0;
	public int version = 0;
	public int userStatus = 0;
	public String name = "";
	public String head = "";
	public int gender = 0;
	public String tag = "";
	public int locked = 0;
	public String lockedMsg = "";
	public String mname = "";

	public int total = 0;
	public int sourceId = 0;
	public int chapterId = 0;
	public int pageId = 0;
	public int index = 0;
	public int count = 0;
	public int flags = 0;
	public String title = "";
	public String subtitle = "";
	public String author = "";
	public String cover = "";
	public String label = "";
	public CharSequence note = "";
}
