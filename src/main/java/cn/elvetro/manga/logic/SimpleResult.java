/*
 * Parses a reply into ret plus an optional msg. A missing ret or malformed JSON gives null, and
 * message3 stays null when msg is absent.
 */
package cn.elvetro.manga.logic;

import org.json.JSONException;
import org.json.JSONObject;

public final class SimpleResult extends BaseResponse {
	public String message3;
	
	public static SimpleResult parse(String text) {
		SimpleResult simpleResult = new SimpleResult();

		try {
			JSONObject jsonObject = new JSONObject(text);
			simpleResult.returnCode = jsonObject.getInt("ret");
			if (jsonObject.has("msg")) {
				simpleResult.message3 = jsonObject.getString("msg");
			}
		} catch (JSONException e) {
			return null;
		}

		return simpleResult;
	}
}
