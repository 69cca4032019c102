/*
 * Parses a reply whose "ret" is read with fallback -1 and whose "data" array is handed to
 * NavItem.parseArray.
 */
package cn.elvetro.manga.logic;

import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.util.JsonFields;

/**
 * Keeps its own ret field and never sets the inherited returnCode.
 */
public final class DataListResponse extends BaseResponse {

	public int ret;
	public NavItem[] data;
	
	public static DataListResponse fromJson(String strJson) {
		DataListResponse rsp = new DataListResponse();

		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(strJson);
			rsp.ret = JsonFields.optInt(jsonObj, "ret", -1);
			// data is filled only when ret is 0; any other code, or a missing "data" key, leaves
			// it null.
			if(rsp.ret == 0){
				if(jsonObj.has("data"))
					rsp.data = NavItem.parseArray(jsonObj.getJSONArray("data"));
			}
		} catch (JSONException ex) {
			rsp = null;
		}
		return rsp;
	}

	
}
