/*
 * Parses navigation JSON into a tree. An object with url becomes type 1, one with infos becomes
 * type 2 with parsed children, and one with neither keeps type 0 and only its title. Each node
 * keeps its source JSON in rawJson.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.JsonFields;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NavItem {
	public String title;
	public int type;
	public String url;
	public NavItem[] children;
	public String rawJson;
	
	/**
	 * Malformed JSON returns null.
	 */
	public static NavItem parse(String json){
		NavItem item = null;
		
		try {
			JSONObject json2 = new JSONObject(json);
			item = parseObject(json2);
		} catch (JSONException e) {			
		}
		
		return item;
	}
	
	private static NavItem parseObject(JSONObject json){
		NavItem item = new NavItem();		
		try {			
			item.title = JsonFields.getString(json, "title", "");
			if (json.has("url")) {
				item.type = 1;
				item.url = JsonFields.getString(json, "url", "");
			} else if (json.has("infos")) {
				item.type = 2;
				item.children = parseArray(json.getJSONArray("infos"));
			}
			
			item.rawJson = json.toString();
		} catch (JSONException e) {
			item = null;
		}
		return item;
	}
	
	/**
	 * Any JSONException at this level turns the whole array into null. A nested list that fails
	 * inside its own call only sets that child's children to null, but an infos value that is not
	 * an array throws here and fails this level.
	 */
	public static NavItem[] parseArray(JSONArray json){		
		NavItem[] elements = null;
		final int navItemCount = json.length();
		elements = new NavItem[navItemCount];

		NavItem item;
		JSONObject elem = null;
		
		try {
			for (int i = 0; i < navItemCount; i++) {
				item = new NavItem();

				elem = json.getJSONObject(i);


				item.title = JsonFields.getString(elem, "title", "");
				if(elem.has("url")) {
					item.type = 1;
					item.url = JsonFields.getString(elem, "url", "");
				}
				else if (elem.has("infos")) {
					item.type = 2;
					item.children = parseArray(elem.getJSONArray("infos"));
				}

				item.rawJson = elem.toString();
				
				elements[i] = item;
			}

		} catch (JSONException e) {
			elements = null;
		}		
		return elements;
	}
}
