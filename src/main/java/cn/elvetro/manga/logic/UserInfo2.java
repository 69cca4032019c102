/*
 * Parses a user profile response, copying the fields of its info object onto this BaseResponse.
 * Without info, every field keeps its initializer value. Any JSONException, including a missing
 * ret, makes parse7 return null.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.JsonFields;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfo2 extends BaseResponse {
	public int userId = 0;
	public String userName = "";
	public String head = "";
	public int gender = 0;
	public String area = "";
	public String birthday = "";
	public String intro = "";
	public int mask = 0;
	public int favorCount = 0;
	public int discount = 0;
	public String firstTime = "";
	public String lastTime = "";
	public String version = "";
	public int funds = 0;
	
	public static UserInfo2 parse7(String json) {
		UserInfo2 res = new UserInfo2();
		
		try {
			JSONObject object = new JSONObject(json);
			
			res.returnCode = object.getInt("ret");
			if (object.has("info")) {
				JSONObject temp = object.getJSONObject("info");
				
				res.userId = JsonFields.optInt(temp, "userid", 0);
				res.userName = JsonFields.optString(temp, "name", "");
				res.head = JsonFields.optString(temp, "head", "");
				res.gender = JsonFields.optInt(temp, "gender", 0);
				res.area = JsonFields.optString(temp, "area", "");
				res.birthday = JsonFields.optString(temp, "birthday", "");
				res.intro = JsonFields.optString(temp, "intro", "");
				res.mask = JsonFields.optInt(temp, "mask", 0);
				// When info is present but favorcount or discount is absent, these become -1,
				// unlike the 0 field defaults kept when info itself is missing.
				res.favorCount =JsonFields.optInt(temp, "favorcount", -1);
				res.discount = JsonFields.optInt(temp, "discount", -1);
				res.firstTime = JsonFields.optString(temp, "firsttime", "");
				res.lastTime = JsonFields.optString(temp, "lasttime", "");
				res.version = JsonFields.optString(temp, "v", "");
				res.funds = JsonFields.optInt(temp, "funds", 0);
			}
		} catch (JSONException e) {
			res = null;
		}
		
		return res;
	}
}
