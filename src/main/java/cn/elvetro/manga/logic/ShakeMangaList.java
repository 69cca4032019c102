/*
 * Parses a shake reply into ShakeMangaInfo items that each point back to the list. A list comes
 * back only when both ret and items exist and ret is 0. Any other reply, or malformed JSON, yields
 * null.
 */
package cn.elvetro.manga.logic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.util.JsonFields;

public final class ShakeMangaList extends BaseResponse {
	public ShakeMangaInfo[] items;
	
	public static ShakeMangaList parse(String text) {
		ShakeMangaList shakeMangaList = new ShakeMangaList();
		try {
			JSONObject jsonObject = new JSONObject(text);
			if (jsonObject.has("ret") && jsonObject.has("items") && jsonObject.getInt("ret") == 0) {
				JSONArray jsonArray = jsonObject.getJSONArray("items");
				if (jsonArray != null) {
					// An empty items array still yields a non-null list with zero items.
					shakeMangaList.items = new ShakeMangaInfo[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						shakeMangaList.items[i] = new ShakeMangaInfo(shakeMangaList);
						// Reply keys differ from field names: mgid becomes mid, lastupcid becomes
						// cid, logo becomes logoUrl and score becomes rate. Absent keys give 0 or
						// an empty string.
						shakeMangaList.items[i].mid = JsonFields.optInt(obj, "mgid", 0);
						shakeMangaList.items[i].cid = JsonFields.optInt(obj, "lastupcid", 0);
						shakeMangaList.items[i].name = JsonFields.optString(obj, "name", "");
						shakeMangaList.items[i].logoUrl = JsonFields.optString(obj, "logo", "");
						shakeMangaList.items[i].author = JsonFields.optString(obj, "author", "");
						shakeMangaList.items[i].finish = JsonFields.optInt(obj, "finish", 0);
						shakeMangaList.items[i].rate = JsonFields.optInt(obj, "score", 0);
						shakeMangaList.items[i].weight = JsonFields.optInt(obj, "weight", 0);
						shakeMangaList.items[i].readmode = JsonFields.optInt(obj, "readmode", 0);
					}
					return shakeMangaList;
				}
			}
		} catch (JSONException e) {
			return null;
		}
		return null;
	}
}
