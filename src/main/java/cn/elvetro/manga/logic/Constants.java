package cn.elvetro.manga.logic;

/**
 * Referrer codes: where a screen or link was opened from. They travel as the "ref"/"refer" extra
 * and as the "ref" or "page" value of StatReporter's reports. 0 means no referrer, which is what
 * readers get when the extra is absent; the codes only need to differ from each other.
 */
public final class Constants {
	// Home screen (HD).
	public static final int HOME_GALLERY = 1;
	public static final int HOME_SECTION = 2;
	// Screens that open a manga detail.
	public static final int SOURCE_MAIN = 3;
	public static final int REFER_MESSAGE = 4;
	public static final int REF_SEARCH = 5;
	public static final int REF_AUTHOR = 6;
	public static final int REF_BOOKMARK = 7;
	public static final int REF_DOWNLOAD = 8;
	public static final int REF_DOWNLOAD_MANAGER = 9;
	public static final int REF_RELATED_RECOM = 10;
	public static final int AFTER_READING = 11;
	public static final int MANGA_DETAIL = 12;
	public static final int USER_CENTER = 13;
	// Links inside comments.
	public static final int LINK_REFERER = 14;
	public static final int linkSource = 15;
	// Recommendation panels and the reader's loading box.
	public static final int REF_PANEL = 16;
	public static final int SOURCE_NAME = 17;
	public static final int SOURCE_CODE = 18;
	public static final int KEY_ID = 19;
	// App pages and app lists.
	public static final int REF_SHAKE = 20;
	public static final int STAT_SOURCE = 21;
	public static final int SOURCE_APP_DETAIL = 22;
	public static final int SOURCE_APP_CATEGORY = 23;
	public static final int APP_LIST_HOT = 24;
}
