/*
 * Parses a manga detail reply into base info fields and an array of MangaDetailChapter objects
 * that point back to the result. Both baseinfo and chapinfo are optional: without them the text
 * fields and chapters stay null. A JSON error is printed and turns the result into null.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.JsonFields;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MangaDetailResult extends BaseResponse {
	public int code;
	public String name;
	public String author;
	public String siteInfo;
	public String lastUp;
	public int lastUpCid;
	public String intro;
	public String logo;
	public String lastUpTime;
	public String lastUpTimeEx;
	public String tip;
	public MangaDetailChapter[] chapters;
	

	public static MangaDetailResult parse(String json) {
		MangaDetailResult result = new MangaDetailResult();

		try {
			JSONObject root = new JSONObject(json);
			// ret goes into code, with -1 as the fallback, rather than into returnCode.
			result.code = JsonFields.optInt(root, "ret", -1);

			if (root.has("baseinfo")) {
				JSONObject baseInfo = root.getJSONObject("baseinfo");
				result.name = JsonFields.optString(baseInfo, "name", "");
				result.author = JsonFields.optString(baseInfo, "author", "");
				result.siteInfo = JsonFields.optString(baseInfo, "siteinfo", "");
				result.lastUp = JsonFields.optString(baseInfo, "lastup", "");

				result.lastUpCid = JsonFields.optInt(baseInfo, "lastupcid", 0);
				result.intro = JsonFields.optString(baseInfo, "intro", "");
				result.logo = JsonFields.optString(baseInfo, "logo", "");
				result.lastUpTime = JsonFields.optString(baseInfo, "lastuptime", "");
				result.lastUpTimeEx = JsonFields.optString(baseInfo, "lastuptimeex", "");

				result.tip = JsonFields.optString(baseInfo, "tip", "");
			}

			if (root.has("chapinfo")) {
				JSONArray chapters = root.getJSONArray("chapinfo");
				int numChapters = chapters.length();

				// The array is sized up front and each slot is filled before its JSON object is
				// read, but an error mid-loop discards the whole result anyway.
				result.chapters = new MangaDetailChapter[numChapters];

				for (int i = 0; i < numChapters; i++) {
					result.chapters[i] = new MangaDetailChapter(result);
					JSONObject chapJson = chapters.getJSONObject(i);

					// Chapter keys differ from the field names: cname fills name and curl fills
					// url.
					result.chapters[i].oscId = JsonFields
							.optInt(chapJson, "oscid", 0);
					result.chapters[i].ctype = JsonFields
							.optInt(chapJson, "ctype", 0);
					result.chapters[i].name = JsonFields
							.optString(chapJson, "cname", "");
					result.chapters[i].url = JsonFields
							.optString(chapJson, "curl", "");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}
}
