/*
 * Holds the status code and message that server replies share, and parses them from JSON.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.JsonFields;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {
   public int returnCode = 0;
   public String message = "";

   public static BaseResponse parse(String content) {
      BaseResponse response = new BaseResponse();

      try {
         JSONObject json = new JSONObject(content);
         response.returnCode = JsonFields.getInt(json, "ret", -1);
         response.message = JsonFields.getString(json, "msg", "");
         return response;
      } catch (JSONException e) {
         return response;
      }
   }
}
