/*
 * Parses a message count reply into unread counts, last times, a polling interval and two optional
 * lists. The constructor sets the defaults, and parse passes the same values as fallbacks, so
 * interval stays 30 and retTip stays 3 when their keys are missing. parse never returns null: on a
 * JSON error, later fields keep their constructor values or stay null, and an array cut short
 * holds null slots.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.JsonFields;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageCountResult extends BaseResponse {
	public int replyUnread;
	public int replyLastTime;
	public int subReplyUnread;
	public int subReplyLastTime;

	public MangaRecord[] appUpInfo;
	public StatusInfo[] cpList;
	
	public int retTip;
	public int interval;

	public MessageCountResult() {
		replyUnread = 0;
		replyLastTime = 0;
		subReplyUnread = 0;
		subReplyLastTime = 0;
		
		retTip = 3;
		interval = 30;
	}


	public static MessageCountResult parse(String json) {
		MessageCountResult result = new MessageCountResult();
		try {
			JSONObject root = new JSONObject(json);
			// ret is read strictly; if it fails, every other field keeps its constructor value.
			result.returnCode = root.getInt("ret");
			
			result.replyUnread = JsonFields.optInt(root, "replyunread", 0);
			result.replyLastTime = JsonFields.optInt(root, "replylasttime", 0);
			result.subReplyUnread = JsonFields.optInt(root, "subreplyunread", 0);
			result.subReplyLastTime = JsonFields.optInt(root, "subreplylasttime", 0);
			result.interval = JsonFields.optInt(root, "interval", 30);
			result.retTip = JsonFields.optInt(root, "retip", 3);

			if (root.has("appupinfo")) {
				JSONArray appUpInfoArray = root.getJSONArray("appupinfo");
				int numAppUpInfo = appUpInfoArray.length();
				result.appUpInfo = new MangaRecord[numAppUpInfo];

				for (int i = 0; i < numAppUpInfo; i++) {
					JSONObject appUpInfoModel = appUpInfoArray.getJSONObject(i);
					MangaRecord appUpInfo = new MangaRecord();
					// App update keys go into MangaRecord fields with other names: appid into id,
					// package into path, vercode into state and vername into note.
					appUpInfo.id = JsonFields.optInt(appUpInfoModel, "appid", 0);
					appUpInfo.title = JsonFields.optString(appUpInfoModel, "name", "");
					appUpInfo.path = JsonFields.optString(appUpInfoModel, "package", "");
					appUpInfo.state = JsonFields.optInt(appUpInfoModel, "vercode", 0);
					appUpInfo.note = JsonFields.optString(appUpInfoModel, "vername", "");

					result.appUpInfo[i] = appUpInfo;
				}
			}

			if (root.has("cplist")) {
				JSONArray cpListArray = root.getJSONArray("cplist");
				int numCpList = cpListArray.length();
				result.cpList = new StatusInfo[numCpList];

				for (int i = 0; i < numCpList; i++) {
					JSONObject cpListModel = cpListArray.getJSONObject(i);
					StatusInfo cpList = new StatusInfo();
					// id fills code and cp fills message.
					cpList.code = JsonFields.optInt(cpListModel, "id", 0);
					cpList.message = JsonFields.optString(cpListModel, "cp", "");

					result.cpList[i] = cpList;
				}
			}

		} catch (JSONException e) {
			// keep whatever was parsed before the error
		}

		return result;
	}
}
