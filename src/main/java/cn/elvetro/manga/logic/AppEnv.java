package cn.elvetro.manga.logic;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the running app is a debuggable build. init must run before isDebug is read.
 */
public final class AppEnv {
	private static boolean debug = false;

	public static void init(Context context) {
		debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean isDebug() {
		return debug;
	}
}
