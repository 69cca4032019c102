/*
 * Login plugin that signs a user in through the Facebook SDK session. init discards any cached
 * session token, so each login starts without saved credentials. execute stores the activity and
 * status callback, then openSession builds a new active session and opens it for publishing with
 * the three listed permissions. FacebookSessionCallback, ProfileCallback and the dialog listeners
 * read the activity and callback fields back from this object, and onActivityResult hands the
 * login result to the active session, so execute has to run before those results arrive; onStart
 * clears both fields.
 */
package cn.elvetro.manga.hd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.Session;
import com.facebook.Session.OpenRequest;
import com.facebook.SessionLoginBehavior;

import java.util.Arrays;
import java.util.List;

import cn.elvetro.manga.logic.LogicPlugin;
import cn.elvetro.manga.logic.StatusCallback;

public final class FacebookLogin extends LogicPlugin {
  public static final String[] PERMISSIONS = new String[] {"public_profile", "user_birthday", "publish_actions"};

  Activity activity;
  StatusCallback callback;

  @Override
  public void init(Context context) {
    super.init(context);

    Session session = Session.openActiveSessionFromCache(context);
    if (session != null) {
      session.closeAndClearTokenInformation();
    }
  }

  @Override
  public void release() {
  }

  @Override
  public void onStart()
  {
    activity = null;
    callback = null;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    Session session = Session.getActiveSession();
    session.onActivityResult(activity, requestCode, resultCode, data);
  }

  @Override
  public String getTitle(Context context) {
    return context.getString(R.string.facebook_title);
  }

  @Override
  public boolean isAvailable() {
    return false;
  }

  @Override
  public void execute(Activity activity, StatusCallback callback) {
    this.callback = callback;
    this.activity = activity;
    openSession();
  }

  public void openSession() {
    FacebookSessionCallback statusCallback = new FacebookSessionCallback(this);
    OpenRequest openRequest = new OpenRequest(activity).setCallback(statusCallback);

    List<String> permissions = Arrays.asList(PERMISSIONS);
    // SSO_WITH_FALLBACK tries single sign-on through the installed Facebook app first and falls
    // back to the SDK's web login.
    openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
    openRequest.setPermissions(permissions);

    // Each call builds and activates a new Session, so the re-authorization path in
    // ProfileCallback also starts a new login rather than reusing the old one.
    Session session = new Session.Builder(activity).build();
    Session.setActiveSession(session);
    session.openForPublish(openRequest);
  }
}
