/*
 * Builds a HomePage from a home-screen JSON response. Banner entries become PageItem objects, and
 * each group becomes a MangaGroup whose mangas are handed one by one to MangaInfo.parse. Null or
 * empty input returns null without parsing, and any JSONException also yields null, so a caller
 * gets either a whole page or nothing.
 */
package cn.elvetro.manga.logic;

import android.text.TextUtils;

import cn.elvetro.manga.util.JsonFields;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomePage extends BaseResponse {
	public PageItem[] banners;
	public MangaGroup[] groups;
	
	public static HomePage parse10(String json) {
		HomePage page = null;
		
		if (!TextUtils.isEmpty(json)) {
			page = new HomePage();
			
			try {
				JSONObject object = new JSONObject(json);
				
				// A missing ret does not fail here; returnCode becomes -1.
				page.returnCode = JsonFields.optInt(object, "ret", -1);
				page.message = JsonFields.optString(object, "msg", "");
				// banners and groups stay null when their keys are absent, so both need a null
				// check.
				if (object.has("banners")) {
					JSONArray banners = object.getJSONArray("banners");
					
					page.banners = new PageItem[banners.length()];
					for (int i = 0; i < page.banners.length; ++i) {
						JSONObject item = banners.getJSONObject(i);
						
						PageItem pi = new PageItem();
						// Banner control values are stored as index (from ctrltype) and name (from
						// ctrlparam).
						pi.index = JsonFields.optInt(item, "ctrltype", 0);
						pi.name = JsonFields.optString(item, "ctrlparam", "");
						pi.imageUrl = JsonFields.optString(item, "pic", "");
						pi.width = JsonFields.optInt(item, "width", 0);
						pi.height = JsonFields.optInt(item, "height", 0);
						
						page.banners[i] = pi;
					}
				}
				
				if (object.has("groups")) {
					JSONArray groups = object.getJSONArray("groups");
					
					page.groups = new MangaGroup[groups.length()];
					for (int i = 0; i < page.groups.length; ++i) {
						JSONObject group = groups.getJSONObject(i);
						
						MangaGroup g = new MangaGroup();
						g.title = JsonFields.optString(group, "groupname", "");
						// The optional expand object fills author, count and url from text,
						// ctrltype and ctrlparam; without it those fields are left unset.
						if (group.has("expand")) {
							JSONObject expand = group.getJSONObject("expand");
							
							g.author = JsonFields.optString(expand, "text", "");
							g.count = JsonFields.optInt(expand, "ctrltype", 0);
							g.url = JsonFields.optString(expand, "ctrlparam", "");
						}
						
						if (group.has("mangas")) {
							JSONArray mangas = group.getJSONArray("mangas");
							
							g.items = new MangaInfo[mangas.length()];
							for (int j = 0; j < g.items.length; ++j)
								g.items[j] = MangaInfo.parse(mangas.getJSONObject(j));
						}
						
						page.groups[i] = g;
					}
					
				}
			} catch (JSONException e) {
				page = null;
			}
		}
		
		return page;
	}
}
