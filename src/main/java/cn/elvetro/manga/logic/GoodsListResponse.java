/*
 * Parses a paged goods list, mapping each entry of "items" into a RecordInfo whose fields take
 * differently named keys. It returns null on empty input or on any JSONException.
 */
package cn.elvetro.manga.logic;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.util.JsonFields;

/**
 * returnCode falls back to 0 when "ret" is missing.
 */
public final class GoodsListResponse extends BaseResponse {

	/**
	 * Kept as the raw number from "hasnext" rather than reduced to a boolean, so any value, not
	 * only 1, is passed through.
	 */
	public int hasNext;
	public RecordInfo[] goodsItems;

	public static GoodsListResponse fromJson(String strJson) {
		if (TextUtils.isEmpty(strJson)) {
			return null;
		}

		GoodsListResponse rsp = new GoodsListResponse();
		try {
			JSONObject jsonObj = new JSONObject(strJson);
			rsp.returnCode = JsonFields.optInt(jsonObj, "ret", 0);
			rsp.hasNext = JsonFields.optInt(jsonObj, "hasnext", 0);
			
			if (jsonObj.has("items")) {
				JSONArray inJsonArr = jsonObj.getJSONArray("items");
				int itemCount = inJsonArr.length();
				// Left null when "items" is absent; an empty array gives a zero-length array.
				rsp.goodsItems = new RecordInfo[itemCount];

				for (int i = 0; i < itemCount; i++) {
					JSONObject inJsonObj = inJsonArr.getJSONObject(i);
					rsp.goodsItems[i] = new RecordInfo();
					// clsid, goodsid and goodsstatus go to id, index and pageCount; name, logo,
					// starttime and endtime go to title, path, hash and extra.
					rsp.goodsItems[i].id = JsonFields
							.optInt(inJsonObj, "clsid", 0);
					rsp.goodsItems[i].index = JsonFields.optInt(inJsonObj,
							"goodsid", 0);
					rsp.goodsItems[i].pageCount = JsonFields.optInt(inJsonObj,
							"goodsstatus", 0);
					rsp.goodsItems[i].title = JsonFields.optString(inJsonObj,
							"name", "");
					rsp.goodsItems[i].path = JsonFields.optString(inJsonObj,
							"logo", "");
					rsp.goodsItems[i].hash = JsonFields.optString(inJsonObj,
							"starttime", "");
					rsp.goodsItems[i].extra = JsonFields.optString(inJsonObj,
							"endtime", "");
				}
			}
		} catch (JSONException ex) {
			return null;
		}

		return rsp;
	}

}
