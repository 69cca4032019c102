package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.JsonFields;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CopyrightInfo extends BaseResponse {
	public String copyrightText;
	public String copyrightInfo;
	public String contributionText;
	public String contributionInfo;
	public UserItem[] items;
	
	public static CopyrightInfo parse11(String json) {
		CopyrightInfo info = new CopyrightInfo();
		
		try {
			JSONObject object = new JSONObject(json);
			
			// ret is read with getInt, so an absent or non-numeric ret throws and discards the
			// whole result, while the other fields fall back to their defaults through JsonFields.
			info.returnCode = object.getInt("ret");
			info.message = JsonFields.optString(object, "msg", "");
			
			info.copyrightText = JsonFields.optString(object, "copyrighttext", "");
			info.copyrightInfo = JsonFields.optString(object, "copyrightinfo", "");
			info.contributionText = JsonFields.optString(object, "contributiontext", "");
			info.contributionInfo = JsonFields.optString(object, "contributioninfo", "");
			
			// Without an items key, items stays null rather than becoming an empty array, so
			// callers must check for null.
			if (object.has("items")) {
				JSONArray array = object.getJSONArray("items");
				
				info.items = new UserItem[array.length()];
				for (int i = 0; i < info.items.length; ++i) {
					// getJSONObject throws if an element is not an object, which discards the
					// whole response.
					JSONObject item = array.getJSONObject(i);
					
					info.items[i] = new UserItem();
					// cid and gender are read through optString with a "0" fallback and then
					// converted with Integer.valueOf, so an absent key gives 0.
					info.items[i].id = Integer.valueOf(JsonFields.optString(item, "cid", "0"));
					info.items[i].name = JsonFields.optString(item, "cname", "");
					info.items[i].userId = JsonFields.optInt(item, "userid", 0);
					info.items[i].userName = JsonFields.optString(item, "username", "");
					info.items[i].version = JsonFields.optString(item, "v", "");
					info.items[i].head = JsonFields.optString(item, "head", "");
					info.items[i].gender = Integer.valueOf(JsonFields.optString(item, "gender", "0"));
					info.items[i].pubTime = JsonFields.optString(item, "pubtime", "");
					info.items[i].text = JsonFields.optString(item, "text", "");
				}
			}
		} catch (JSONException e) {
			info = null;
		}
		
		return info;
	}
}
