/*
 * Share platform that posts a photo with a message to Facebook and turns the Graph API reply into
 * a DetailResult. uploadPhoto sends a multipart POST and returns either the raw response body or a
 * locally built JSON error object. parseResponse then sorts that text into a local failure, a
 * Facebook error or a success with a post id. On success it makes a second GET to look up the
 * photo's source URL, using the token uploadPhoto stored in a field, so both calls share state and
 * must run in that order on the same instance.
 */
package cn.elvetro.manga.hd;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.logic.DetailResult;
import cn.elvetro.manga.logic.HttpResult;
import cn.elvetro.manga.logic.HttpUtils;
import cn.elvetro.manga.util.JsonFields;

final class FacebookShare extends SharePlatform {
  private String userId;
  private String accessToken;

  /**
   * Returns the photo's "source" field, or an empty string when the id or token is null, the body
   * is not JSON, or the key is absent.
   */
  private String fetchPhotoSource(String photo_id) {
    String source = "";
    if (photo_id == null || accessToken == null)
      return source;

    String url = "https://graph.facebook.com/" + photo_id + "?access_token=" + accessToken;
    String s = HttpUtils.get(url).body;
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(s);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (jsonObject != null) {
      source = JsonFields.getString(jsonObject, "source", "");
    }
    return source;
  }

  @Override
  public String getName(Context context)
  {
    return context.getString(R.string.share_name_facebook);
  }

  @Override
  protected String uploadPhoto(String access_token, String access_secret, String message,
      String file_path, String file_name) {
    if (access_token == null
        || access_secret == null
        || message == null
        || file_path == null
        || file_path == null)
      return null;

    String result = null;
    // The parameters are reused: access_token carries the user id and access_secret carries the
    // token that is sent to the Graph API and later read by fetchPhotoSource.
    userId = access_token;
    accessToken = access_secret;

    String url = "https://graph.facebook.com/v2.2/me/photos";
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("access_token", accessToken));
    params.add(new BasicNameValuePair("message", message));
    HttpResult httpRet = HttpUtils.postMultipart(url, file_path, "source", file_name, "image/png", params);
    if (httpRet.hasError) {
      // Builds the same shape parseResponse looks for, e.g. message "timeout" with status 0 gives
      // {"shareexcept":"timeout","httpcode":0,"reoauth":0}.
      result = String.format("{\"shareexcept\":\"%s\",\"httpcode\":%d,\"reoauth\":%d}", httpRet.message, httpRet.statusCode, 0);
    } else {
      result = httpRet.body;
    }
    return result;
  }

  @Override
  public DetailResult parseResponse(String s, String imagePath) {
    // Null or empty text gives null; otherwise the result starts at code 101 and keeps it unless
    // the error branch sets 11 or the success branch sets 0.
    if (s != null && 0 != s.compareTo("")) {
      DetailResult result = new DetailResult();
      result.code = 101;

      try {
        JSONObject jsonObject = new JSONObject(s);
        if (jsonObject.has("shareexcept")) {
          //分享内部问题
          String shareexcept = "";
          shareexcept = JsonFields.getString(jsonObject, "shareexcept", shareexcept);
          result.message = shareexcept;
          if (jsonObject.has("reoauth")) {
            int reoauth = jsonObject.getInt("reoauth");
            // A nonzero reoauth sets needReauth, and uploadPhoto always writes 0.
            if (0 != reoauth) {
              result.needReauth = true;
            }
          }

        } else if (jsonObject.has("error")) {
          //facebook官方提示问题
          jsonObject = jsonObject.getJSONObject("error");
          if (jsonObject != null) {
            int nErrCode = JsonFields.getInt(jsonObject, "code", 0);
            int nSubCode = JsonFields.getInt(jsonObject, "error_subcode", 0);
            // Only the listed code and subcode pairs set needReauth, codes 10 and 200 set result
            // code 11, and every error's type and message are joined with " , " into the result
            // message.
            if (190 == nErrCode || 102 == nErrCode) {
              if (458 == nSubCode || 463 == nSubCode || 467 == nSubCode)
                result.needReauth = true;
            } else if (nErrCode == 10 || nErrCode == 200) {
              result.code = 11;
            }

            String id = JsonFields.getString(jsonObject, "message", "");
            String type = JsonFields.getString(jsonObject, "type", "");
            result.message = type + " , " + id;
          }
        } else if (jsonObject.has("id")) {
          //分享成功
          String id = JsonFields.getString(jsonObject, "id", "");
          result.code = 0;
          result.platform = 5;
          result.imagePath = imagePath;
          result.postId = id;

          String photo_source_url = fetchPhotoSource(id);
          result.imageUrl = photo_source_url;
        }

      } catch (JSONException e) {
        // Text that is not valid JSON returns null, as empty input does; valid JSON with none of
        // the three keys keeps code 101 and no message.
        result = null;
      }
      return result;
    }else
      return null;
  }
}
