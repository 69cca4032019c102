/*
 * Builds category groups from a JSON reply. The "groups" array fills groups and the "headergroups"
 * array fills headerGroups, and each entry becomes a CategoryItem whose absent keys are set to 0
 * or an empty string. Header groups read no lock fields. The header item size comes from two
 * top-level keys, with 330 and 182 passed as fallbacks. Invalid JSON, or a key whose value cannot
 * be read as the requested type, returns null.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.JsonFields;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GroupListResponse extends BaseResponse {
   /**
    * Both lists start empty and stay empty, never null, when their array is missing.
    */
   public List groups = new ArrayList();
   public List headerGroups = new ArrayList();
   public int headerItemWidth;
   public int headerItemHeight;

   public static GroupListResponse parseGroups(String content) {
      GroupListResponse response = new GroupListResponse();
      try {
         JSONObject jsonObject = new JSONObject(content);
         // Unlike the detail and list parsers, a missing "ret" does not fail here; -1 is passed as
         // the fallback.
         response.returnCode = JsonFields.getInt(jsonObject, "ret", -1);
         if(jsonObject.has("groups")) {
            JSONArray groupArray = jsonObject.getJSONArray("groups");

            for(int i = 0; i < groupArray.length(); ++i) {
               CategoryItem group = new CategoryItem(response);
               JSONObject groupObject = groupArray.getJSONObject(i);
               // Read before the other fields because it decides whether the group is kept at all.
               group.locked = groupObject.has("locked")?groupObject.getInt("locked"):0;
               // Groups locked with state 2 are skipped while the store state is 0.
               if(group.locked != 2 || ShakeStore.getInstance().getState() != 0) {
                  group.groupId = groupObject.has("gid")?groupObject.getInt("gid"):0;
                  group.function = groupObject.has("func")?groupObject.getInt("func"):0;
                  group.name = groupObject.has("gname")?groupObject.getString("gname"):"";
                  group.param = groupObject.has("param")?groupObject.getString("param"):"";
                  group.logo = groupObject.has("logo")?groupObject.getString("logo"):"";
                  group.lockedName = groupObject.has("lockedname")?groupObject.getString("lockedname"):"";
                  group.supportSort = groupObject.has("supportsort")?groupObject.getInt("supportsort"):0;
                  // Groups are appended in array order, so a skipped entry leaves no gap.
                  response.groups.add(group);
               }
            }
         }

         if(jsonObject.has("headergroups")) {
            JSONArray headerGroupArray = jsonObject.getJSONArray("headergroups");

            for(int i = 0; i < headerGroupArray.length(); ++i) {
               CategoryItem group = new CategoryItem(response);
               JSONObject groupObject = headerGroupArray.getJSONObject(i);
               group.groupId = groupObject.has("gid")?groupObject.getInt("gid"):0;
               group.function = groupObject.has("func")?groupObject.getInt("func"):0;
               group.name = groupObject.has("gname")?groupObject.getString("gname"):"";
               group.param = groupObject.has("param")?groupObject.getString("param"):"";
               group.logo = groupObject.has("logo")?groupObject.getString("logo"):"";
               group.supportSort = groupObject.has("supportsort")?groupObject.getInt("supportsort"):0;
               response.headerGroups.add(group);
            }
         }

         response.headerItemWidth = JsonFields.getInt(jsonObject, "headergroupitemwidth", 330);
         response.headerItemHeight = JsonFields.getInt(jsonObject, "headergroupitemheight", 182);
         return response;
      } catch (JSONException exception) {
         return null;
      }
   }
}
