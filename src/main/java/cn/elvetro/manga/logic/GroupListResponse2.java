/*
 * Builds an ordered list of ListInfo groups from two optional arrays, "headergroups" and "groups".
 * Each array becomes one group of ChapterInfo entries under a fixed name, and both use the same
 * key mapping. Any JSONException returns null, dropping a group already built.
 */
package cn.elvetro.manga.logic;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.util.JsonFields;

public final class GroupListResponse2 extends BaseResponse {

	/**
	 * Raw List holding ListInfo objects; the header group, when present, is added before the
	 * category group, so it sits at index 0.
	 */
	public List groups = new ArrayList();	

	public static GroupListResponse2 fromJson(String strJson) {
		if (TextUtils.isEmpty(strJson)) {
			return null;
		}
		GroupListResponse2 rsp = new GroupListResponse2();

		try {
			JSONObject jsonObj = new JSONObject(strJson);
			// ret is given -1 as its fallback.
			rsp.returnCode = JsonFields.optInt(jsonObj, "ret", -1);
			
			if(jsonObj.has("headergroups")){
				// A group is added even for an empty array, giving a ListInfo with no items.
				ListInfo group = new ListInfo();
				group.name = "服务";
				JSONArray inJsonArr = jsonObj.getJSONArray("headergroups");
				for (int i = 0; i < inJsonArr.length(); i++) {
					JSONObject inJsonObj = inJsonArr.getJSONObject(i);
					ChapterInfo content = new ChapterInfo();
					//如果没有就设为默认
					content.id = JsonFields.optInt(inJsonObj, "gid", 0);
					content.index = JsonFields.optInt(inJsonObj, "func", 0);
					content.title = JsonFields.optString(inJsonObj, "gname", "");
					// param goes to coverUrl and logo to url, while func lands in index and
					// supportsort in pageCount.
					content.coverUrl = JsonFields.optString(inJsonObj, "param", "");
					content.url =  JsonFields.optString(inJsonObj, "logo", "");					
					content.pageCount = JsonFields.optInt(inJsonObj, "supportsort", 0);
					// locked is true only when "locked" equals 1; "lockedname" goes into subtitle.
					content.locked = JsonFields.optInt(inJsonObj, "locked", 0)==1;
					content.subtitle = JsonFields.optString(inJsonObj,"lockedname","");
					group.items.add(content);
				}
				rsp.groups.add(group);
			}
			if(jsonObj.has("groups")){
				ListInfo group = new ListInfo();
				group.name = "分类";
				JSONArray inJsonArr = jsonObj.getJSONArray("groups");
				for (int i = 0; i < inJsonArr.length(); i++) {
					JSONObject inJsonObj = inJsonArr.getJSONObject(i);
					ChapterInfo content = new ChapterInfo();
					//如果没有就设为默认
					content.id = JsonFields.optInt(inJsonObj, "gid", 0);
					content.index = JsonFields.optInt(inJsonObj, "func", 0);
					content.title = JsonFields.optString(inJsonObj, "gname", "");
					content.coverUrl = JsonFields.optString(inJsonObj, "param", "");
					content.url =  JsonFields.optString(inJsonObj, "logo", "");					
					content.pageCount = JsonFields.optInt(inJsonObj, "supportsort", 0);
					content.locked = JsonFields.optInt(inJsonObj, "locked", 0)==1;
					content.subtitle = JsonFields.optString(inJsonObj,"lockedname","");
					group.items.add(content);
				}
				rsp.groups.add(group);
			}
		} catch (JSONException ex) {
			return null;
		}
		return rsp;
	}
}
