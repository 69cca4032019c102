/*
 * Parses a login reply into a user id, user name, token and message. Null or empty input, invalid
 * JSON or a missing "ret" all return null.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.JsonFields;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResponse extends BaseResponse {
   public int uid;
   public String username;
   public String token;
   /**
    * parseLogin fills this from "msg" and leaves the inherited message field at its default.
    */
   public String msg;

   public static LoginResponse parseLogin(String content) {
      if(content != null && !content.equals("")) {
         LoginResponse response = new LoginResponse();

         try {
            JSONObject json = new JSONObject(content);
            response.returnCode = json.getInt("ret");
            response.uid = JsonFields.getInt(json, "uid", 0);
            content = JsonFields.getString(json, "username", "");
            response.username = content;
            content = JsonFields.getString(json, "token", "");
            response.token = content;
            content = JsonFields.getString(json, "msg", "");
            response.msg = content;
            return response;
         } catch (JSONException e) {
            return null;
         }
      } else {
         return null;
      }
   }
}
