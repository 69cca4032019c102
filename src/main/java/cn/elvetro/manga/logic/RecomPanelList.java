/*
 * Reads the recompanels string array of a response into recomPanels, with returnCode defaulting to
 * -1 when ret is absent. recomPanels stays null if the key is missing, and any JSONException makes
 * parse9 return null.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.JsonFields;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecomPanelList extends BaseResponse {
	public String[] recomPanels;
	
	public static RecomPanelList parse9(String json) {
		RecomPanelList res = new RecomPanelList();
		
		try {
			JSONObject jo = new JSONObject(json);
			
			res.returnCode = JsonFields.optInt(jo,"ret",-1);
			if (jo.has("recompanels")) {
				JSONArray recompaneles = jo.getJSONArray("recompanels");
				if (recompaneles != null) {
					res.recomPanels = new String[recompaneles.length()];
					for (int i=0; i<recompaneles.length(); ++i)
						res.recomPanels[i] = recompaneles.getString(i);
				}
			}
		} catch (JSONException e) {
			res = null;
		}
		
		return res;
	}
}
