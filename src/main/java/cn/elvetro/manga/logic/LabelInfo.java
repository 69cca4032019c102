/*
 * Holds a label's level, kind, icon, flags, texts, link and count, and maps a kind to its display
 * text.
 */
package cn.elvetro.manga.logic;

import android.content.Context;

import cn.elvetro.manga.hd.R;

public final class LabelInfo {

	public int level;
	public int kind;
	public String iconUrl;
	public int flags;

	public String label;
	public String hint;
	public String linkUrl;

	public int count;
	
	/**
	 * Kinds 0 and 1 map to string resources; any other kind gives an empty string.
	 */
	public static String getLabelText(Context context, int kind){
		switch(kind){
		case 0:
			return context.getString(R.string.reading_manga_list_dicover_upload);
		case 1:
			return context.getString(R.string.reading_manga_list_dicover_unread);
		default:
			return "";
		}
	}
}
