/*
 * Gives access to one private preferences file per share type, named social_share_ followed by the
 * type number; for example, type 3 uses social_share_3.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.content.SharedPreferences;

public final class SocialSharePrefs {
	private static SocialSharePrefs instance;
	private SocialSharePrefs() {
	}
	public static SharedPreferences getPrefs(Context context, int type) {
		return context.getSharedPreferences(String.format("social_share_%d", type), 0);
	}
	public static SocialSharePrefs getInstance() {
		if (instance == null) {
			instance = new SocialSharePrefs();
		}
		return instance;
	}
	
	/**
	 * Only types 2, 3 and 5 are cleared, and files for other types are left as they are.
	 */
	public static void clearAll(Context context) {
		clearPrefs(context, 2);
		clearPrefs(context, 3);
		clearPrefs(context, 5);
	}
	public static SharedPreferences.Editor getEditor(Context context, int type) {
		return getPrefs(context, type).edit();
	}
	
	public static boolean hasData(Context context, int type) {
		SharedPreferences prefs = getPrefs(context, type);
		// True when the type's file holds at least one key.
		return !prefs.getAll().isEmpty();
	}

	private static void clearPrefs(Context context, int type) {
		SocialSharePrefs.getEditor(context, type).clear().commit();
	}
}
