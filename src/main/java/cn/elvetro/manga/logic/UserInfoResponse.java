/*
 * Parses a user-profile reply into flat fields, all copied from the nested "info" object. A
 * missing or non-numeric "ret" raises JSONException and fromJson returns null. A missing "info"
 * keeps the constructor's values.
 */
package cn.elvetro.manga.logic;

import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.util.JsonFields;

public final class UserInfoResponse extends BaseResponse {

	public int userId;										
	public String name;									
	public String head;										
	public int gender;									
	public String area;									
	public String birthday;								
	public String intro;								
	/**
	 * mask is copied as a plain int; its bits are not interpreted here.
	 */
	public int mask;										
	public int favorCount;									
	public int discount;									
	public String version;							
	public int funds;										
	
	/**
	 * Sets every field to 0 or an empty string so a reply without "info" still yields non-null
	 * strings.
	 */
	public UserInfoResponse(){
		userId = 0;
		name = "";
		head = "";
		gender = 0;
		area = "";
		birthday = "";
		intro = "";
		mask = 0;
		favorCount = 0;
		discount = 0;
		version = "";
		funds = 0;
	}

	public static UserInfoResponse fromJson(String strJson) {
		UserInfoResponse rsp = new UserInfoResponse();	
		
		try {
			JSONObject jsonObj = new JSONObject(strJson);
			rsp.returnCode = jsonObj.getInt("ret");
			
			if(jsonObj.has("info")){
				JSONObject inJsonObj = jsonObj.getJSONObject("info");
				rsp.userId = JsonFields.optInt(inJsonObj, "userid", 0);
				rsp.name = JsonFields.optString(inJsonObj, "name", "");
				rsp.head = JsonFields.optString(inJsonObj, "head", "");
				rsp.gender = JsonFields.optInt(inJsonObj, "gender", 0);
				rsp.area = JsonFields.optString(inJsonObj, "area", "");
				rsp.birthday = JsonFields.optString(inJsonObj, "birthday", "");
				rsp.intro = JsonFields.optString(inJsonObj,"intro", "");
				rsp.mask = JsonFields.optInt(inJsonObj, "mask", 0);
				// favorCount and discount get -1 as their fallback inside "info", while the
				// constructor's 0 remains when "info" is absent altogether.
				rsp.favorCount = JsonFields.optInt(inJsonObj,"favorcount", -1);
				rsp.discount = JsonFields.optInt(inJsonObj, "discount", -1);
				rsp.version = JsonFields.optString(inJsonObj,"v", "");
				rsp.funds = JsonFields.optInt(inJsonObj, "funds", 0);
			}
		
		} catch (JSONException ex) {
			rsp = null;
		}
		
		return rsp;
	}
}
