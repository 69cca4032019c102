package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.SimpleResult;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Sets the user's name on the server (the user is named by key). Taken, it is the session's name
 * and the popup is done; refused, the popup says why.
 */
final class SetUserNameTask extends CompatAsyncTask {
	final ViewSetUserName view;
	private final String userKey;
	private final String name;

	SetUserNameTask(ViewSetUserName view, String userKey, String name) {
		this.view = view;
		this.userKey = userKey;
		this.name = name;
	}

	@Override
	protected final void onPreExecute() {
		view.setLoading(true);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return new ApiClient().setUserName(userKey, name);
	}

	@Override
	protected final void onPostExecute(Object o) {
		SimpleResult result = (SimpleResult) o;
		if (result != null && result.returnCode == 0) {
			UserSessionManager.getInstance().getSession().setDesc(name);
			view.dismiss();
			return;
		}
		if (result != null && result.message3 != null && result.message3.length() > 0)
			view.setStatusText(result.message3);
		else
			view.setStatusMessage(result != null && result.returnCode == 102 ? 1 : 3);
		view.setLoading(false);
	}
}
