/*
 * Turns a JSON reply into a detail record for one app: the status code comes from "ret", and the
 * other fields are read from the nested "info" object one by one, most of them with an empty
 * string or zero passed as the fallback. Screenshot entries in "pics" become two parallel arrays,
 * one of thumbnail URLs and one of full picture URLs. Malformed JSON or a missing "ret" makes the
 * parse return null instead of a partial object.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.JsonFields;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppDetailResponse extends BaseResponse {
   public int appId;
   public String title = "";
   public String name = "";
   public String downloadUrl = "";
   public String logo = "";
   public int size = 0;
   public String developer = "";
   public String intro = "";
   public String bootParam = "";
   public long crc = 0L;
   public int ding;
   public int cai;
   public String verName = "";
   public int verCode = 0;
   /**
    * Has the same length as picUrls, and index i in both arrays comes from the same "pics" entry.
    * Both arrays stay null when the reply has no "pics".
    */
   public String[] thumbUrls;
   public String[] picUrls;
   public boolean commentClosed = false;
   public String commentTips = "";

   public static AppDetailResponse parseDetail(String content) {
      AppDetailResponse response = new AppDetailResponse();

      try {
         JSONObject json = new JSONObject(content);
         // getInt throws when "ret" is absent, so a reply without it falls through to the catch
         // and yields null.
         response.returnCode = json.getInt("ret");
         // Without "info", the result keeps only the return code and the field defaults declared
         // above.
         if(json.has("info")) {
            json = json.getJSONObject("info");
            response.appId = JsonFields.getInt(json, "appid", 0);
            content = JsonFields.getString(json, "title", "");
            response.title = content;
            content = JsonFields.getString(json, "name", "");
            response.name = content;
            content = JsonFields.getString(json, "downurl", "");
            response.downloadUrl = content;
            content = JsonFields.getString(json, "logo", "");
            response.logo = content;
            response.size = JsonFields.getInt(json, "size", 0);
            content = JsonFields.getString(json, "dev", "");
            response.developer = content;
            content = JsonFields.getString(json, "intro", "");
            response.intro = content;
            content = JsonFields.getString(json, "bootparam", "");
            response.bootParam = content;
            response.crc = JsonFields.getLong(json, "crc");
            // Math.abs stores a negative count as its positive value, so -3 becomes 3.
            response.ding = Math.abs(JsonFields.getInt(json, "ding", 0));
            response.cai = Math.abs(JsonFields.getInt(json, "cai", 0));
            content = JsonFields.getString(json, "vername", "");
            response.verName = content;
            response.verCode = JsonFields.getInt(json, "vercode", 0);
            boolean closed;
            // Only the exact value 1 closes comments; 0, 2 or an absent key leaves them open.
            if(JsonFields.getInt(json, "commentclosed", 0) == 1) {
               closed = true;
            } else {
               closed = false;
            }

            response.commentClosed = closed;
            content = JsonFields.getString(json, "commenttips", "");
            response.commentTips = content;
            if(json.has("pics")) {
               JSONArray pics = json.getJSONArray("pics");
               response.thumbUrls = new String[pics.length()];
               response.picUrls = new String[pics.length()];

               for(int i = 0; i < pics.length(); ++i) {
                  String thumb = JsonFields.getString(pics.getJSONObject(i), "thumb", "");
                  content = JsonFields.getString(pics.getJSONObject(i), "pic", "");
                  // new String copies each value. Any "pics" element that is not an object makes
                  // getJSONObject throw, and the whole response is discarded.
                  response.thumbUrls[i] = new String(thumb);
                  response.picUrls[i] = new String(content);
               }
            }
         }

         return response;
      } catch (JSONException e) {
         return null;
      }
   }
}
