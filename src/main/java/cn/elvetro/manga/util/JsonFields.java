package cn.elvetro.manga.util;

import org.json.JSONObject;

/**
 * Reads one field of a JSON object, giving the fallback when the key is absent.
 */
public final class JsonFields {
	public static String optString(JSONObject json, String name, String fallback) {
		return json.optString(name, fallback);
	}

	public static String getString(JSONObject json, String name, String fallback) {
		return optString(json, name, fallback);
	}

	public static int optInt(JSONObject json, String name, int fallback) {
		return json.optInt(name, fallback);
	}

	/**
	 * An absent or non-numeric field gives 0.
	 */
	public static int optInt(JSONObject json, String name) {
		return optInt(json, name, 0);
	}

	public static int getInt(JSONObject json, String name, int fallback) {
		return optInt(json, name, fallback);
	}

	/**
	 * An absent or non-numeric field gives 0.
	 */
	public static long getLong(JSONObject json, String name) {
		return json.optLong(name);
	}
}
