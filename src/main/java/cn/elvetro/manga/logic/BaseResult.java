/*
 * Parses a generic JSON reply into a return code, an optional message and a retry flag, and never
 * returns null.
 */
package cn.elvetro.manga.logic;

import org.json.JSONException;
import org.json.JSONObject;

public final class BaseResult extends BaseResponse {
	public String msg;

	public boolean retry;

	public BaseResult() {
		msg = null;
		retry = true;
	}

	public static BaseResult parse(String json) {
		BaseResult result = new BaseResult();

		try {
			JSONObject root = new JSONObject(json);

			if (root.has("ret")) {
				result.returnCode = root.getInt("ret");
			} else {
				// -2 marks a reply that parsed but had no ret key.
				result.returnCode = -2;
			}
			
			if (root.has("msg")) {
				result.msg = root.getString("msg");
			}
			
			if (root.has("retry")) {
				// Only 1 turns retry on; e.g. retry 0 or 2 gives false, while a missing key leaves
				// the default true.
				result.retry = (root.getInt("retry") == 1);
			}
		} catch (JSONException e) {
			// -1 marks a parse failure; it also replaces a ret already read when a later key
			// fails, while msg keeps any value already set.
			result.returnCode = -1;
		}

		return result;
	}
}
