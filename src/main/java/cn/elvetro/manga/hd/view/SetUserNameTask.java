/*
 * Sends a new user name and password to the server in the background, then updates the set-name
 * dialog. onPreExecute shows loading, doInBackground stores the response in result, and
 * onPostExecute reads it on the UI thread.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.SimpleResult;
import cn.elvetro.manga.util.CompatAsyncTask;

final class SetUserNameTask extends CompatAsyncTask {

	final HDViewSetUserName dlg;
	private SimpleResult result;
	private String userName;
	private String password;

	public SetUserNameTask(HDViewSetUserName hdviewsetusername, String s, String s1) {
		super();
		
		result = null;
		this.dlg = hdviewsetusername;
		// The second string is the password and the first is the user name.
		password = s1;
		userName = s;
	}

	@Override
	protected final Object doInBackground(Object aobj[])
    {
        ApiClient apiclient = new ApiClient();
        result = apiclient.setUserName(userName, password);
        // The response is passed through the result field instead of the return value.
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        super.onPostExecute((Void) obj);
        // Picks a message in order of priority: the server's message3 text if it is non-empty,
        // otherwise status 2 for returnCode 102, otherwise status 3. A null result also gives
        // status 3. Every failure clears loading.
        if (result == null || result.returnCode != 0)
        {
        	if (result != null)
            {
                if (result.message3 != null && result.message3.length() > 0)
                {
                    dlg.setMessageText(result.message3);
                    dlg.setLoading(false);
                } else
                if (result.returnCode == 102)
                {
                    dlg.setStatusMessage(2);
                    dlg.setLoading(false);
                } else
                {
                    dlg.setStatusMessage(3);
                    dlg.setLoading(false);
                }
            } else
            {
                dlg.setStatusMessage(3);
                dlg.setLoading(false);
            }
        } else
        {
            // On success the view is hidden (8 is GONE), and the callback receives the password
            // rather than the user name.
            dlg.setVisibility(8);
            if (dlg.callback != null)
                dlg.callback.onResult(password);
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        dlg.setLoading(true);
    }
}
