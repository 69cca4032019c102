package cn.elvetro.manga.util;

import android.text.TextUtils;

/**
 * Joins the cover ("logo") folder and file name that the server sends apart into one cover path.
 */
public final class DateFormatUtil {
	/**
	 * A non-empty folder gets a trailing '/', so "a/b" becomes "a/b/"; null becomes "".
	 */
	public static String normalizeDir(String dir) {
		if (TextUtils.isEmpty(dir))
			return "";
		return dir.endsWith("/") ? dir : dir + "/";
	}

	/**
	 * The folder followed by the name. A name that is already a full URL, or already starts with
	 * the folder, is returned as it is; an empty name gives "" (no cover).
	 */
	public static String joinPath(String dir, String name) {
		if (TextUtils.isEmpty(name))
			return "";
		dir = normalizeDir(dir);
		if (name.contains("://") || name.startsWith(dir))
			return name;
		return dir + name;
	}

	public static String parseDir(String dir) {
		return normalizeDir(dir);
	}

	public static String buildLogoPath(String dir, String name) {
		return joinPath(dir, name);
	}

	public static String combinePath(String dir, String name) {
		return joinPath(dir, name);
	}

	public static String buildKey(String dir, String name) {
		return joinPath(dir, name);
	}

	/**
	 * A cover path that is already whole (a URL) as it is; empty gives "".
	 */
	public static String format(String path) {
		return joinPath("", path);
	}
}
