package cn.elvetro.manga.hd;

import android.content.Context;
import android.text.TextUtils;

/**
 * Display name of a chapter. The chapter id packs a kind in its high 16 bits (1 big chapter,
 * 2 sub-chapter, anything else a plain chapter) and the number in its low 16 bits; a non-empty
 * title is used as it is, and chapter id 0 (nothing read yet) with no title gives "".
 */
public final class ChapterNameFormatter {
	private ChapterNameFormatter() {
	}

	public static String format(Context context, int chapterId) {
		int kind = chapterId >> 16 & 0xffff;
		int number = chapterId & 0xffff;
		int resId = kind == 1 ? R.string.bigchapternum : kind == 2 ? R.string.subchapternum : R.string.chapternum;
		return String.format(context.getString(resId), number);
	}

	public static String format(Context context, String title, int chapterId) {
		return !TextUtils.isEmpty(title) ? title : chapterId == 0 ? "" : format(context, chapterId);
	}
}
