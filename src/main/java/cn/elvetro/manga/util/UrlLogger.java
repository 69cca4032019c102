package cn.elvetro.manga.util;

import android.util.Log;

/**
 * Writes each statistics request URL to the debug log before it is sent.
 */
public final class UrlLogger {
	public static void log(String url) {
		Log.d("UrlLogger", url);
	}
}
