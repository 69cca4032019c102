/*
 * Parses a reply that carries only a return code; null or empty input, and text that isn't a JSON
 * object, give null.
 */
package cn.elvetro.manga.logic;

import org.json.JSONException;
import org.json.JSONObject;

public final class SimpleResponse extends BaseResponse {

	public static SimpleResponse fromJson(String strJson) {
		if (strJson == null || strJson.equals("")) {
			return null;
		}
		SimpleResponse rsp = new SimpleResponse();
		
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(strJson);
			// Without "ret", returnCode keeps its inherited default.
			if (jsonObj.has("ret")) {
				rsp.returnCode = jsonObj.getInt("ret");
			}
		} catch (JSONException ex) {
			rsp = null;
		}
		
		return rsp;
	}
}
