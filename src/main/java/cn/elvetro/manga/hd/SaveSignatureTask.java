/*
 * Saves a user's intro text through ApiClient in doInBackground, showing the activity's progress
 * indicator before the call and hiding it after. On success, the session's intro is updated, saved
 * and announced to listeners, the loading flag is set, a success toast appears and the activity
 * finishes. Otherwise a failure toast appears and the screen stays open.
 */
package cn.elvetro.manga.hd;

import android.widget.Toast;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.SimpleResult;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.CompatAsyncTask;

final class SaveSignatureTask extends CompatAsyncTask {

    String userId;
    String content;
    final ActivityEditSignature activity;

    public SaveSignatureTask(ActivityEditSignature activityeditsignature, String s, String s1) {
        super();
        activity = activityeditsignature;
        userId = s;
        content = s1;
    }

    protected final Object doInBackground(Object aobj[]) {
        return (new ApiClient()).setUserField(userId, "intro", content);
    }

    protected final void onPostExecute(Object obj) {
        SimpleResult simpleresult = (SimpleResult) obj;
        activity.progress.hide();
        // Only return code 0 counts as success; a null result shows the failure toast.
        if (simpleresult != null && simpleresult.returnCode == 0) {
            // The session is updated before saveSignature and notifyListeners, so both see the new
            // intro.
            UserSessionManager.getInstance().getSession().setIntro(content);
            UserSessionManager.getInstance().saveSignature(activity);
            UserSessionManager.getInstance().notifyListeners();
            ActivityEditSignature.setLoading(activity, true);
            Toast.makeText(activity, R.string.save_success, 0).show();
            activity.finish();
        } else {
            Toast.makeText(activity, R.string.save_failed, 0).show();
        }
    }

    protected final void onPreExecute() {
        activity.progress.show();
    }
}
