/*
 * Stores each manga's read mode as an int in the private "mr" preferences, under a key built by
 * buildKey.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.content.SharedPreferences;

public final class ReadStateStore {
	private static ReadStateStore instance = new ReadStateStore();

	private ReadStateStore() {
	}

	public static ReadStateStore getInstance() {
		return instance;
	}

	public static int getReadState(Context context, int mid) {
		SharedPreferences sp;
		sp = context.getSharedPreferences("mr", Context.MODE_PRIVATE);
		// A missing key reads as 0.
		return sp.getInt(buildKey(mid), 0);
	}

	private static String buildKey(int mid) {
		// For mid 7 the key is "mr7".
		return String.format("mr%d", mid);
	}

	public static boolean saveReadState(Context context, int mid, int readMode) {
		boolean result;
		SharedPreferences.Editor editor;
		SharedPreferences sp;
		// Only 0 to 5 are written; a value such as 6 or -1 returns false with no write.
		if (readMode > 5 || readMode < 0) {
			result = false;
		} else {
			sp = context.getSharedPreferences("mr", Context.MODE_PRIVATE);
			editor = sp.edit();
			editor.putInt(buildKey(mid), readMode);
			// commit writes synchronously; the returned true reports only that the value was in
			// range, not the result of commit.
			editor.commit();
			result = true;
		}
		return result;
	}
}
