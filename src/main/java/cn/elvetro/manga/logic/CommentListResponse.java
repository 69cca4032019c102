/*
 * Turns a comment-list JSON reply into a CommentListResponse. It reads the top-level code,
 * message, posting and lock flags, then builds one ViewParams per entry of "ctt", then reads a
 * next-page flag. Any JSONException, including a missing or non-numeric "ret", makes fromJson
 * return null, so callers never get a partly filled object.
 */
package cn.elvetro.manga.logic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.util.JsonFields;

public final class CommentListResponse extends BaseResponse {
	/**
	 * Stays null when the reply has no "ctt" key; an empty "ctt" array gives a zero-length array
	 * instead.
	 */
	public ViewParams[] comments = null;;
	public boolean hasNext = false;	
	public int postRestrict = 0;
	public boolean locked = false;
	public String lockedMsg = "";

	public static CommentListResponse fromJson(String strJson) {
		CommentListResponse rsp = new CommentListResponse();
		try {
			JSONObject jsonObj = new JSONObject(strJson);
			rsp.returnCode = jsonObj.getInt("ret");
			rsp.message = JsonFields.optString(jsonObj, "msg", "");
			if(jsonObj.has("postrestrict")){
				rsp.postRestrict = jsonObj.getInt("postrestrict");
			}
			if(jsonObj.has("locked")){
				// Only the value 1 counts as locked; 0, 2 or any other number leaves locked false.
				rsp.locked = jsonObj.getInt("locked")==1;
			}
			if(jsonObj.has("lockedmsg")){
				rsp.lockedMsg = jsonObj.getString("lockedmsg");
			}
			if (jsonObj.has("ctt")){
				JSONArray jsonArr = jsonObj.getJSONArray("ctt");
				if (jsonArr == null) {
					return null;
				}
				int itemCount = jsonArr.length();
				// Sized from the array length so entry i of "ctt" lands at index i, keeping the
				// server's order.
				rsp.comments = new ViewParams[itemCount];
				for (int i = 0; i < itemCount; i++) {
					JSONObject inJsonObj = jsonArr.getJSONObject(i);
					rsp.comments[i] = new ViewParams();
					rsp.comments[i].disId = JsonFields.optInt(inJsonObj, "disid", 0);
					rsp.comments[i].userId = JsonFields.optInt(inJsonObj, "userid", 0);
					rsp.comments[i].replyCount = JsonFields.optInt(inJsonObj, "rc", 0);
					rsp.comments[i].gender = JsonFields.optInt(inJsonObj, "gender", 0);
					rsp.comments[i].name = JsonFields.optString(inJsonObj,"name", "");
					rsp.comments[i].text = JsonFields.optString(inJsonObj,"text","");
					rsp.comments[i].timeInText = JsonFields.optString(inJsonObj,"timeintext","");
					rsp.comments[i].head = JsonFields.optString(inJsonObj, "head","");
					rsp.comments[i].unread = JsonFields.optInt(inJsonObj, "unread",0);
					rsp.comments[i].mname = JsonFields.optString(inJsonObj,"mname","");
					rsp.comments[i].mid = JsonFields.optInt(inJsonObj, "mid", 0);
					rsp.comments[i].tag = JsonFields.optString(inJsonObj, "v", "");
					// Same rule as locked: top is true only when "top" equals 1.
					rsp.comments[i].top = JsonFields.optInt(inJsonObj,"top", 0)==1;
					rsp.comments[i].version = JsonFields.optInt(inJsonObj,"ver", 0);
					rsp.comments[i].rDisId = JsonFields.optInt(inJsonObj, "r_disid", 0);
				}
			}
			
			if (jsonObj.has("hasnext")) {
				rsp.hasNext = (jsonObj.getInt("hasnext") == 1);
			}

		} catch (JSONException ex) {
			return null;
		}
		return rsp;
	}
}
