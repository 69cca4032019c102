/*
 * Background login task. doInBackground sends the stored login parameters to the server, and
 * onPostExecute, unless the task was cancelled, turns the reply into either an error callback or a
 * filled user session. A successful reply fills the session from both the provider parameters and
 * the server's user record. It then either finishes the login or asks for a user name, depending
 * on whether the user is new and whether the name conflicts or is empty. The social share
 * preferences are cleared after every reply with return code 0.
 */
package cn.elvetro.manga.hd.view;

import android.text.TextUtils;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.LoginParams;
import cn.elvetro.manga.logic.SocialSharePrefs;
import cn.elvetro.manga.logic.UserInfoResult;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.CompatAsyncTask;

final class LoginTask extends CompatAsyncTask
{
    final HDActivityLogin activity;
    UserInfoResult loginResult;
    LoginParams loginParams;
    /**
     * Sent to the server as the login type and stored in the session through setPages.
     */
    private int loginMode = 0;

    public LoginTask(HDActivityLogin owner, int mode, LoginParams params)
    {
      this.activity = owner;
      this.loginMode = mode;
      this.loginParams = params;
    }

    @Override
    protected final Object doInBackground(Object[] args)
    {
      ApiClient apiClient = new ApiClient();
      // An account login carries the token from the account check, a provider login its user id.
      this.loginResult = apiClient.loginThirdParty(loginMode, TextUtils.isEmpty(this.loginParams.token) ? this.loginParams.openId : this.loginParams.token, this.loginParams.nickName, this.loginParams.avatarUrl, this.loginParams.gender, this.loginParams.locationId, this.loginParams.birthday);
      return null;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
      super.onPostExecute((Void)result);
      if (!isCancelled())
    {
      // A null reply is reported as error -1, and a nonzero return code is reported as itself.
      if (loginResult == null) {
        this.activity.onLoginError(-1);
      } else if (loginResult.returnCode != 0) {
          this.activity.onLoginError(loginResult.returnCode);
        } else {
          UserSessionManager sm = UserSessionManager.getInstance();

          sm.getSession().setPages(loginMode);
          sm.getSession().setCover(loginParams.openId);
          // The provider's access token (an account login's token) is the session's key blob.
          sm.getSession().setAuthor(TextUtils.isEmpty(loginParams.token) ? loginParams.accessToken : loginParams.token);
          sm.getSession().setTime(loginParams.expireTime);
          sm.getSession().setDesc(loginParams.nickName);
          sm.getSession().setType(loginResult.userId);
          sm.getSession().setTitle(loginResult.userKey);
          sm.getSession().setUrl(loginResult.headUrl);
          sm.getSession().setType(loginResult.userId);
          sm.getSession().setStatus(loginResult.gender);
          // Replaces the provider nickname stored above with the server's name.
          sm.getSession().setDesc(loginResult.name);
          sm.getSession().setTag(loginResult.area);
          sm.getSession().setExtra(loginResult.birthday);
          sm.getSession().setNote(loginResult.intro);
          sm.getSession().setPosition(loginResult.mask);

          // Taken from newUser, so it is true only when the server reports a new account.
          this.activity.loggedIn = loginResult.newUser;

          if (loginResult.newUser) {
            // A new user whose name clashes gets status message 2 and a cleared session name. The
            // session is not saved here; the name screen is shown instead.
            if (loginResult.nameConflict)
            {
              if (this.activity.userNameView != null) {
                this.activity.userNameView.setStatusMessage(2);
              }

              sm.getSession().setDesc("");

              this.activity.showUserNameResult(loginParams, loginResult);
            } else {
              sm.saveSession(this.activity);
              sm.notifyListeners();
              this.activity.finishLogin();
            }

          }
          else if (loginResult.name.equals(""))
          {
            if (this.activity.userNameView != null) {
              this.activity.userNameView.setStatusMessage(0);
            }
            this.activity.showUserNameResult(loginParams, loginResult);
          } else {
            sm.saveSession(this.activity);
            sm.notifyListeners();
            this.activity.finishLogin();
          }

          SocialSharePrefs.getInstance();
          SocialSharePrefs.clearAll(this.activity);
        }
    }
    }

    @Override
    protected final void onPreExecute()
    {
      super.onPreExecute();
    }
  }
