/*
 * Parses app update JSON text into an AppUpdateResult. Its constructor creates the info and extra
 * parts, and each points back to the result. parse fills info from required keys and extra from an
 * optional object, and returns null on any JSON error.
 */
package cn.elvetro.manga.logic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppUpdateResult extends BaseResponse {
	public AppUpdateInfo info;
	public AppUpdateExtra extra;

	public AppUpdateResult() {
		info = new AppUpdateInfo(this);
		extra = new AppUpdateExtra(this);
	}

	public static AppUpdateResult parse(String json) {
		AppUpdateResult result = new AppUpdateResult();

		try {
			JSONObject root = new JSONObject(json);

			// vercode, vername, url, md5, size and details are all required; a missing or mistyped
			// one throws and makes parse return null.
			result.info.versionCode = root.getInt("vercode");
			result.info.versionName = root.getString("vername");
			result.info.url = root.getString("url");
			result.info.md5 = root.getString("md5");
			result.info.size = root.getInt("size");

			JSONArray detailsArray = root.getJSONArray("details");
			result.info.details = new String[detailsArray.length()];
			for (int i = 0; i < detailsArray.length(); i++) {
				result.info.details[i] = detailsArray.getString(i);
			}

			// A missing extra object or downinterval key keeps the 1000 set in the AppUpdateExtra
			// constructor.
			if (root.has("extra")) {
				JSONObject extra = root.getJSONObject("extra");
				if (extra.has("downinterval")) {
					result.extra.downInterval = extra.getInt("downinterval");
				}
			}

		} catch (JSONException e) {
			result = null;
		}

		return result;
	}
}
