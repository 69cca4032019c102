/*
 * Parses a gift-info reply into a TaskSchedule with a nested AppInfo and a server timestamp. The
 * time texts become Date values through one SimpleDateFormat. A JSONException or any
 * ParseException makes fromJson return null.
 */
package cn.elvetro.manga.logic;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.util.JsonFields;

public final class GiftInfoResponse extends BaseResponse {

	public TaskSchedule giftInfo;
	public Date serverTime;

	public static GiftInfoResponse fromJson(String strJson) {
		if (TextUtils.isEmpty(strJson)) {
			return null;
		}

		GiftInfoResponse rsp = new GiftInfoResponse();
		// Pattern yyyy-MM-dd HH:mm:ss, parsed in the device's default time zone; a new instance is
		// made per call, so no formatter is shared between calls.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			JSONObject jsonObj = new JSONObject(strJson);
			rsp.returnCode = JsonFields.optInt(jsonObj, "ret", 0);
			rsp.message = JsonFields.optString(jsonObj,"msg", "");

			if (jsonObj.has("giftinfo")) {
				JSONObject inJsonArr = jsonObj.getJSONObject("giftinfo");
				rsp.giftInfo = new TaskSchedule();
				
				rsp.giftInfo.item = new AppInfo();
				rsp.giftInfo.type = JsonFields.optInt(inJsonArr, "id", 0);
				rsp.giftInfo.count = JsonFields.optInt(inJsonArr, "num", 0);
				rsp.giftInfo.title = JsonFields.optString(inJsonArr, "title","");
				rsp.giftInfo.url = JsonFields.optString(inJsonArr, "info", "");
				// Any starttime, endtime or servertime text that doesn't fit the pattern throws
				// ParseException and discards the whole response.
				rsp.giftInfo.startTime = formatter.parse(JsonFields.optString(inJsonArr, "starttime", ""));
				rsp.giftInfo.endTime = formatter.parse(JsonFields.optString(inJsonArr, "endtime", ""));
				rsp.giftInfo.status = JsonFields.optInt(inJsonArr, "status", 0);
				
				rsp.giftInfo.item.appId = JsonFields.optInt(inJsonArr, "appid", 0);
				rsp.giftInfo.item.name = JsonFields.optString(inJsonArr, "appname", "");
				rsp.giftInfo.item.bootParam = JsonFields.optString(inJsonArr, "bootparam","");
				
				// servertime is read from inside "giftinfo", so serverTime stays null whenever
				// that object is absent.
				rsp.serverTime = formatter.parse(JsonFields.optString(inJsonArr,"servertime",""));

			}

		} catch (JSONException  | ParseException e) {
			return null;
		} 

		return rsp;
	}

}
