/*
 * Parses a favorites list reply into FavoriteItem objects that point back to the result, and
 * returns null unless ret is 0 and items is present.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.JsonFields;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ItemListResult extends BaseResponse {
	public FavoriteItem[] items;

	public static ItemListResult parse(String json) {
		ItemListResult result = new ItemListResult();
		try {
			JSONObject root = new JSONObject(json);
			// Both keys are checked before ret is read, so a reply with ret 0 but no items gives
			// null instead of an empty list.
			if (root.has("ret") && root.has("items")
					&& root.getInt("ret") == 0) {
				JSONArray modelArray = root.getJSONArray("items");
				if (modelArray != null) {
					result.items = new FavoriteItem[modelArray.length()];
					for (int i = 0; i < modelArray.length(); i++) {
						JSONObject fav = modelArray.getJSONObject(i);
						result.items[i] = new FavoriteItem(result);
						// mgid, cid, name and logos are required; one missing in any entry makes
						// the whole parse return null.
						result.items[i].mgid = fav.getInt("mgid");
						result.items[i].cid = fav.getInt("cid");
						result.items[i].name = fav.getString("name");
						// cname, author and rate are optional and fall back to an empty string or
						// 0.
						result.items[i].cname = fav.has("cname") ? fav
								.getString("cname") : "";
						result.items[i].logos = fav.getString("logos");
						result.items[i].author = JsonFields.optString(fav,
								"author", "");
						result.items[i].rate = JsonFields
								.optInt(fav, "rate", 0);
					}
				}
			} else {
				result = null;
			}

		} catch (JSONException e) {
			result = null;
		}

		return result;
	}
}
