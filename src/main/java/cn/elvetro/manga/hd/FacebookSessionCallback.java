/*
 * Session status callback for FacebookLogin: once the session is open, it notifies the stored
 * StatusCallback and asynchronously requests the user's profile from the Graph "me" endpoint. It
 * passes the access token to ProfileCallback, which handles the reply; states other than opened
 * are ignored.
 */
package cn.elvetro.manga.hd;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookSessionCallback implements Session.StatusCallback {
  final FacebookLogin owner;

  FacebookSessionCallback(FacebookLogin facebookLogin) {
    owner = facebookLogin;
  }

  @Override
  public void call(Session session, SessionState state, Exception exception) {
    if (session.isOpened()) {
      //认证通过

      // make request to the /me API
      String access_token = session.getAccessToken();
      if (owner.callback != null)
        owner.callback.isAvailable();

      ProfileCallback profileCallback = new ProfileCallback(owner, access_token);
      Bundle parameters = new Bundle();
      // This field list decides which keys ProfileCallback can read; any key not requested is
      // absent there and falls to its default.
      parameters.putString("fields", "id,name,gender,birthday,picture,location");
      Request request = new Request(session, "me", parameters, HttpMethod.GET, profileCallback);
      request.executeAsync();
    }
  }

}
