/*
 * Parses a gift-code reply, copying the top-level "giftid", "giftcode" and "userid" into a
 * TypedName's type, name and size. Null or empty input, or invalid JSON, gives null.
 */
package cn.elvetro.manga.logic;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.util.JsonFields;

public final class GiftCodeResponse extends BaseResponse {

	public TypedName gift;
	
	public GiftCodeResponse(){
		// Created here so fromJson can assign its fields directly without a null check.
		gift = new TypedName();
	}
	
	public static GiftCodeResponse fromJson(String strJson){
		if (TextUtils.isEmpty(strJson)) {
			return null;
		}
		
		GiftCodeResponse rsp = new GiftCodeResponse();
		try {
			JSONObject jsonObj = new JSONObject(strJson);			
			rsp.returnCode = JsonFields.optInt(jsonObj,"ret",0);
			rsp.message = JsonFields.optString(jsonObj, "msg", "");	
			
			rsp.gift.type = JsonFields.optInt(jsonObj, "giftid", 0);
			rsp.gift.name = JsonFields.optString(jsonObj, "giftcode", "");
			rsp.gift.size = JsonFields.optInt(jsonObj, "userid", 0);
			
		} catch (JSONException ex) {
			return null;
		}
		return rsp;
	}
}
