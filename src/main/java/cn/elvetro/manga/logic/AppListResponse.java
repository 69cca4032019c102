/*
 * Parses a JSON app list into a title and an array of app entries, and keeps each entry's raw JSON
 * text next to its extracted fields. Null or empty input returns null before any parsing starts.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.JsonFields;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppListResponse extends BaseResponse {
   public String title;
   public AppInfo[] items;

   public static AppListResponse parseList(String content) {
      if(content != null && !content.equals("")) {
         AppListResponse response = new AppListResponse();

         try {
            JSONObject json = new JSONObject(content);
            // A missing "ret" throws here and turns the whole result into null.
            response.returnCode = json.getInt("ret");
            content = JsonFields.getString(json, "title", "");
            response.title = content;
            // When "items" is absent, items stays null rather than becoming an empty array.
            if(json.has("items")) {
               JSONArray itemArray = json.getJSONArray("items");
               response.items = new AppInfo[itemArray.length()];

               for(int i = 0; i < itemArray.length(); ++i) {
                  JSONObject item = itemArray.getJSONObject(i);
                  response.items[i] = new AppInfo();
                  response.items[i].appId = JsonFields.getInt(item, "appid", 0);
                  response.items[i].name = JsonFields.getString(item, "name", "");
                  response.items[i].logoUrl = JsonFields.getString(item, "logo", "");
                  response.items[i].downloadUrl = JsonFields.getString(item, "downurl", "");
                  response.items[i].bootParam = JsonFields.getString(item, "bootparam", "");
                  response.items[i].size = JsonFields.getInt(item, "size", 0);
                  // Keeps the full entry text, so fields that are not extracted here are still
                  // available.
                  response.items[i].rawJson = item.toString();
               }
            }

            return response;
         } catch (JSONException e) {
            return null;
         }
      } else {
         return null;
      }
   }
}
