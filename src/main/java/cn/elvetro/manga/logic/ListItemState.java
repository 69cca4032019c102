/*
 * Mutable state for one list row: title, cover, author, pages, status, time, link, selection and
 * several extra text fields. Strings start empty and numbers start at zero. Setters are
 * synchronized and getters are not. Two static tables map an index to an icon and a label
 * resource.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.hd.R;

public final class ListItemState {
	/**
	 * Covers indexes 0 to 6. Indexes with no icon map to a transparent drawable.
	 */
	public static final int[] iconResIds = { R.drawable.transparent, R.drawable.transparent, R.drawable.sina_32, R.drawable.qq_32, R.drawable.transparent, R.drawable.facebook_32,
			R.drawable.transparent };
	/**
	 * Parallel to iconResIds, with 0 where there is no label. For example, index 2 pairs
	 * R.drawable.sina_32 with R.string.account_type_weibo.
	 */
	public static final int[] viewIds = { 0, 0, R.string.account_type_weibo, R.string.account_type_qq, 0, R.string.account_type_facebook, 0 };

	private String extra;

	private String cover;

	private String note;

	private int status;

	private int pages;
	private boolean selected;

	private String desc;

	private long time;

	private String url;

	private String title;

	private String author;
	private int position;
	private int type;

	private String tag;

	/**
	 * Each setter locks on the instance while it writes its field.
	 */
	public synchronized void setType(int type) {
		this.type = type;
	}

	public synchronized void setTime(long time) {
		this.time = time;
	}

	public synchronized void setTitle(String title) {
		this.title = title;
	}

	public synchronized void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public int getType() {
		return this.type;
	}

	public synchronized void setPages(int pages) {
		this.pages = pages;
	}

	public synchronized void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTitle() {
		return this.title;
	}

	public synchronized void setStatus(int status) {
		this.status = status;
	}

	public synchronized void setAuthor(String author) {
		this.author = author;
	}

	public int getPages() {
		return this.pages;
	}

	public synchronized void setPosition(int position) {
		this.position = position;
	}

	public synchronized void setCover(String cover) {
		this.cover = cover;
	}

	public String getDesc() {
		return this.desc;
	}

	public synchronized void setUrl(String url) {
		this.url = url;
	}

	public String getAuthor() {
		return this.author;
	}

	public synchronized void setTag(String tag) {
		this.tag = tag;
	}

	public String getCover() {
		return this.cover;
	}

	public synchronized void setExtra(String extra) {
		this.extra = extra;
	}

	public long getTime() {
		return this.time;
	}

	public synchronized void setNote(String note) {
		this.note = note;
	}

	public String getUrl() {
		return this.url;
	}

	public int getStatus() {
		return this.status;
	}

	public String getTag() {
		return this.tag;
	}

	public String getExtra() {
		return this.extra;
	}

	public String getNote() {
		return this.note;
	}

	public int getPosition() {
		return this.position;
	}

	/**
	 * Text fields start as empty strings rather than null, so getters never return null for a row
	 * that was never set.
	 */
	public ListItemState() {
		this.type = 0;
		this.title = "";
		this.pages = 0;
		this.cover = "";
		this.author = "";
		this.time = 0;
		this.desc = "";
		this.url = "";
		this.status = 0;
		this.selected = false;
		this.tag = "";
		this.extra = "";
		this.note = "";
		this.position = 0;
	}
}
