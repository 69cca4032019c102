/*
 * Handles the Graph "me" response for FacebookLogin and turns it into LoginParams for the stored
 * StatusCallback. Errors are sorted first: the listed code and subcode pairs reopen the session,
 * another set shows a dialog offering the mobile site, and the rest report event 2. The graph
 * object is then checked whether or not there was an error. If present, its id, name, birthday,
 * gender, location and avatar are reported as event 0, and if absent event 2 is reported.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.logic.LoginParams;
import cn.elvetro.manga.util.JsonFields;

final class ProfileCallback implements Request.Callback {
  final FacebookLogin owner;
  String token;

  public ProfileCallback(FacebookLogin facebookLogin, String access_token) {
    owner = facebookLogin;
    token = access_token;
  }

  @Override
  public void onCompleted(Response response) {
    FacebookRequestError facebookError = response.getError();
    if (facebookError != null) {
      int nErrCode = facebookError.getErrorCode();
      int nSubCode = facebookError.getSubErrorCode();

      boolean bNeedReAuth = false;
      // These are the same code and subcode pairs that FacebookShare.parseResponse treats as
      // needing re-authorization.
      bNeedReAuth |= (190 == nErrCode || 102== nErrCode ) && (458 == nSubCode || 463 == nSubCode || 467 == nSubCode);
      if (bNeedReAuth) {
        // Re-authentication required, let's try to REAUTH
        owner.openSession();

      } else if (((190 == nErrCode || 102== nErrCode) && 459 == nSubCode) || 464 == nSubCode) {
        // offer to open the Facebook mobile site
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setTitle(R.string.retry_dialog_title)
        .setMessage(R.string.facebook_mobile_conf_dialog_message);
        builder.setPositiveButton(R.string.action_ok, new OpenFacebookListener(owner));
        builder.setNegativeButton(R.string.action_cancel, new CancelListener(owner));
        builder.create().show();

      } else {
        if (owner.callback != null)
          owner.callback.onEvent(2, null);
      }
    }

    GraphObject graphObject = response.getGraphObject();
    if (graphObject != null) {
      JSONObject innerJsonObject = graphObject.getInnerJSONObject();
      LoginParams params = new LoginParams();
      params.accessToken = token;

      String id;
      String name;
      id = JsonFields.getString(innerJsonObject, "id", "");
      params.openId = id;
      name = JsonFields.getString(innerJsonObject, "name", "");
      params.userName = name;

      // Converts MM/dd/yyyy to yyyy-MM-dd, e.g. 03/15/1990 becomes 1990-03-15; an absent or
      // unparsable value leaves an empty string.
      String birthday = JsonFields.getString(innerJsonObject, "birthday", "");
      SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
      Date birthdayDate = null;
      try {
        birthdayDate = format.parse(birthday);
      } catch (ParseException e) {
        e.printStackTrace();
      }
      // The raw text is dropped here so only a successfully parsed and reformatted date is stored.
      birthday = "";
      if (birthdayDate != null) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(birthdayDate);
        format.applyPattern("yyyy-MM-dd");
        birthday = format.format(birthdayDate);
      }
      params.birthday = birthday;

      // Gender maps to 1 for "male", 2 for "female" and 0 for anything else or an absent value.
      int genderId = 0;
      String gender = JsonFields.getString(innerJsonObject, "gender", "");
      if ("male".equals(gender)) genderId = 1;
      if ("female".equals(gender)) genderId = 2;
      params.gender = genderId;

      id = "";
      // getJSONObject and getString throw JSONException for a missing key, so an absent location
      // or picture leaves the id or url empty.
      try {
        JSONObject jsonObject = innerJsonObject.getJSONObject("location");
        if (jsonObject != null) {
          id = jsonObject.getString("id");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      params.locationId = id;

      id = "";
      try {
        JSONObject jsonObject = innerJsonObject.getJSONObject("picture");
        if (jsonObject != null) {
          jsonObject = jsonObject.getJSONObject("data");
          if (jsonObject != null)
            id = jsonObject.getString("url");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // The avatar is the URL found at picture.data.url.
      params.avatarUrl = id;

      if (owner.callback != null)
        owner.callback.onEvent(0, params);

    } else {
      if (owner.callback != null)
        owner.callback.onEvent(2, null);
    }
  }
}
