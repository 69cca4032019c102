package cn.elvetro.manga.util;

import android.util.Log;

/**
 * Debug log lines of the sign-in helpers.
 */
public final class LogUtil {
	public static void log(String tag, String message) {
		Log.d(tag, message);
	}
}
