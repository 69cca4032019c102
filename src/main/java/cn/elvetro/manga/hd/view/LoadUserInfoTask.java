/*
 * Fetches the signed in user's profile in the background and, on success, copies it into the
 * stored session, saves and broadcasts it, then shows the user info fragment in the activity.
 * Failure shows an error in the loading box instead.
 */
package cn.elvetro.manga.hd.view;

import android.support.v4.app.FragmentTransaction;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.ListItemState;
import cn.elvetro.manga.logic.UserInfo2;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.CompatAsyncTask;

final class LoadUserInfoTask extends CompatAsyncTask
{
    final HDActivityUserCenter activity;
    
    LoadUserInfoTask(HDActivityUserCenter hdactivityusercenter)
    {
        super();
        activity = hdactivityusercenter;
    }

    protected final Object doInBackground(Object aobj[])
    {
        // The request is keyed by the session's title value.
        return (new ApiClient()).getUserInfoEx(UserSessionManager.getInstance().getSession().getTitle());
    }

    protected final void onPostExecute(Object obj)
    {
        UserInfo2 userinfo2 = (UserInfo2)obj;
        super.onPostExecute(userinfo2);

        if(activity.loadingBox != null)
            activity.loadingBox.hideLoading();

        if (userinfo2 != null && userinfo2.returnCode == 0)
        {
            // The session stores the profile through generic setters: name in desc, avatar in url,
            // gender in status, birthday in extra, area in tag, intro in note and mask in
            // position.
            ListItemState list_item = UserSessionManager.getInstance().getSession();
            list_item.setDesc(userinfo2.userName);
            list_item.setUrl(userinfo2.head);
            list_item.setStatus(userinfo2.gender);
            list_item.setExtra(userinfo2.birthday);
            list_item.setTag(userinfo2.area);
            list_item.setNote(userinfo2.intro);
            list_item.setPosition(userinfo2.mask);
            // The session is persisted before listeners are told of the change.
            UserSessionManager.getInstance().saveSession(activity);
            UserSessionManager.getInstance().notifyListeners();
            FragmentTransaction fragmenttransaction = activity.getSupportFragmentManager().beginTransaction();
            UserInfoFragment userinfofragment = new UserInfoFragment();
            fragmenttransaction.add(R.id.content, userinfofragment);
            fragmenttransaction.commit();
            // A nonzero message value also opens the reply view for that value.
            if(activity.message != 0)
                activity.openReply(activity.message);
        } else
        if(activity.loadingBox != null)
        {
            activity.loadingBox.showError();
            return;
        }
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
        if(activity.loadingBox != null)
            activity.loadingBox.showLoadingDelayed(1000L);
    }
}
