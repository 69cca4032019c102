/*
 * Parses a comment reply into a CommentListResult holding at most one CommentReply, taken from the
 * first element of the ctt array. Null or empty text and malformed JSON both give null. A reply
 * without ctt, or with an empty ctt, gives a result whose comment is null.
 */
package cn.elvetro.manga.logic;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.util.JsonFields;

public final class CommentListResult extends BaseResponse {
	public CommentReply comment;
	
	public static CommentListResult parse(String text) {
		if (TextUtils.isEmpty(text))
			return null;

		CommentListResult commentListResult = new CommentListResult();

		try {
			JSONObject jsonObject = new JSONObject(text);
			// ret is optional here and defaults to -1, unlike the parsers that call getInt and
			// fail without it.
			commentListResult.returnCode = JsonFields.optInt(jsonObject, "ret", -1);
			commentListResult.message = JsonFields.optString(jsonObject, "msg", "");
			if (jsonObject.has("ctt")) {
				// A ctt value that is not an array throws JSONException, so the whole parse
				// returns null.
				JSONArray commentArray = jsonObject.getJSONArray("ctt");
				// Only index 0 is read, and any further comments in the array are ignored.
				if (commentArray.length() > 0) {
					JSONObject obj = commentArray.getJSONObject(0);
					commentListResult.comment = new CommentReply();
					commentListResult.comment.parent = JsonFields.optInt(obj, "parent", 0);
					commentListResult.comment.disId = JsonFields.optInt(obj, "disid", 0);
					commentListResult.comment.rDisId = JsonFields.optInt(obj, "r_disid", 0);
					commentListResult.comment.rUserId = JsonFields.optInt(obj, "r_userid", 0);
					commentListResult.comment.userId = JsonFields.optInt(obj, "userid", 0);
					// Short keys map to named fields: t to timeText, s to status, and later v to
					// tag.
					commentListResult.comment.timeText = JsonFields.optString(obj, "t", "");
					commentListResult.comment.status = JsonFields.optInt(obj, "s", 0);
					commentListResult.comment.text = JsonFields.optString(obj, "text", "");
					commentListResult.comment.unread = JsonFields.optInt(obj, "unread", 0);
					commentListResult.comment.version = JsonFields.optInt(obj, "ver", 0);
					commentListResult.comment.userStatus = JsonFields.optInt(obj, "ustatus", 0);
					commentListResult.comment.name = JsonFields.optString(obj, "name", "");
					commentListResult.comment.head = JsonFields.optString(obj, "head", "");
					commentListResult.comment.gender = JsonFields.optInt(obj, "gender", 0);
					commentListResult.comment.tag = JsonFields.optString(obj, "v", "");
				}
			}
		} catch (JSONException e) {
			return null;
		}

		return commentListResult;
	}
}
