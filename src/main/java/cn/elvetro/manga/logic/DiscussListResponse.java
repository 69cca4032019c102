/*
 * Parses a discussion reply into two CommentReply arrays plus a next-page flag: full reply entries
 * come from "ctt" and short discussion entries from "discuss". Unlike most parsers here, a
 * JSONException does not discard the result: fromJson returns whatever was filled before the
 * failure, and only null or empty input gives null.
 */
package cn.elvetro.manga.logic;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.util.JsonFields;

public final class DiscussListResponse extends BaseResponse {
	public CommentReply[] discuss;
	public CommentReply[] comments;
	public boolean hasNext;

	public static DiscussListResponse fromJson(String strJson) {
		if (TextUtils.isEmpty(strJson)) {
			return null;
		}
		// If the text is not valid JSON, this object is still returned with every field at its
		// initial value, such as null arrays and hasNext false.
		DiscussListResponse rsp = new DiscussListResponse();

		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(strJson);
			rsp.returnCode = JsonFields.optInt(jsonObj, "ret", 0);
			rsp.message = JsonFields.optString(jsonObj, "msg", "");

			// 读取评论回复列表
			if (jsonObj.has("ctt")) {
				JSONArray jsonArr = jsonObj.getJSONArray("ctt");

				int itemCount = jsonArr.length();
				// Left null when "ctt" is absent; a failure on entry i leaves entry i and every
				// later slot null in an array that is still returned.
				rsp.comments = new CommentReply[itemCount];

				for (int i = 0; i < itemCount; i++) {
					JSONObject inJsonObj = jsonArr.getJSONObject(i);

					CommentReply comment = new CommentReply();
					comment.parent = JsonFields.optInt(inJsonObj, "parent", 0);
					comment.disId = JsonFields.optInt(inJsonObj, "disid", 0);
					
					comment.rDisId = JsonFields.optInt(inJsonObj, "r_disid", 0);
					comment.rUserId = JsonFields.optInt(inJsonObj,"r_userid",0);
					comment.userId = JsonFields.optInt(inJsonObj,"userid",0);
					comment.timeText = JsonFields.optString(inJsonObj, "timeintext", "");
					comment.status = JsonFields.optInt(inJsonObj,"s",0);
					comment.text = JsonFields.optString(inJsonObj,"text","");
					comment.unread = JsonFields.optInt(inJsonObj,"unread",0);
					comment.version = JsonFields.optInt(inJsonObj,"ver",0);
					comment.userStatus = JsonFields.optInt(inJsonObj, "ustatus", 0);
					comment.name = JsonFields.optString(inJsonObj,"name", "");
					comment.head = JsonFields.optString(inJsonObj, "head", "");
					comment.gender = JsonFields.optInt(inJsonObj, "gender", 0);
					comment.tag = JsonFields.optString(inJsonObj, "v", "");
					
					// Read with the two-argument optInt, unlike the other fields here, which pass
					// an explicit fallback.
					comment.locked = JsonFields.optInt(inJsonObj,"locked");
					comment.lockedMsg = JsonFields.optString(inJsonObj,"lockedmsg","");
					rsp.comments[i] = comment;
				}
			}

			// 读取讨论列表
			if (jsonObj.has("discuss")) {
				JSONArray jsonArr = jsonObj.getJSONArray("discuss");
				int itemCount = jsonArr.length();
				rsp.discuss = new CommentReply[itemCount];

				for (int i = 0; i < itemCount; i++) {
					JSONObject inJsonObj = jsonArr.getJSONObject(i);
					CommentReply item = new CommentReply();

					item.parent = JsonFields.optInt(inJsonObj, "parent", 0);
					item.disId = JsonFields.optInt(inJsonObj, "disid", 0);
					item.text = JsonFields.optString(inJsonObj, "text", "");	
					item.mname = JsonFields.optString(inJsonObj, "mname", "");					
					// Discussion entries take their time text from "t", whereas reply entries use
					// "timeintext"; only five fields are set for each discussion entry.
					item.timeText = JsonFields.optString(inJsonObj, "t", "");

					rsp.discuss[i] = item;

				}
			}

			// 是否需要翻下页
			rsp.hasNext = (JsonFields.optInt(jsonObj, "hasnext", 0) == 1);

		} catch (JSONException ex) {
			// 解析失败时保留已读取的内容
		}
		return rsp;
	}

}
