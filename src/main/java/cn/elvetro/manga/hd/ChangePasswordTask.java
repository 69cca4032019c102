/*
 * Changes the signed-in user's password in the background. Both passwords are encoded with the
 * session's user key before the request, and the reply code decides the activity's next step. A
 * progress dialog is created before the run only if the activity has none, and it is dismissed
 * afterwards.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.SimpleResponse;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.CompatAsyncTask;
import cn.elvetro.manga.util.StringUtils;

final class ChangePasswordTask extends CompatAsyncTask
{
	final ActivityChangePassword activity;
	private String oldPassword;
	private String newPassword;

	public ChangePasswordTask(ActivityChangePassword activity,
			String oldPassword, String newPassword)
	{
		this.activity = activity;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	protected final Object doInBackground(final Object[] params)
	{
		// The same key encodes both passwords and is also sent as the request's first argument, so
		// a current session is required before this task runs.
		String secret = UserSessionManager.getInstance().getSession().getUserKey();

		String oldPwd = StringUtils.encode(secret, oldPassword);
		String newPwd = StringUtils.encode(secret, newPassword);
		ApiClient client = new ApiClient();
		return client.changePassword(secret, oldPwd, newPwd);
	}

	@Override
	protected final void onPostExecute(final Object result)
	{
		SimpleResponse response = (SimpleResponse)result;
		super.onPostExecute(response);
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
		if (response != null)
		{
			// Code 0 counts as success and calls access$4000, and 120 is passed to showError as
			// is; any other code, like a null reply, shows the generic error -1.
			switch (response.returnCode)
			{
			case 0:
				ActivityChangePassword.access$4000(activity);
				break;

			case 120:
				activity.showError(null, 120);
				break;

			default:
				activity.showError(null, -1);
				break;
			}
		}
		else
		{
			activity.showError(null, -1);
		}
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		if (activity.progressDialog == null)
		{
			activity.progressDialog = ActivityChangePassword.access$3900(activity);
			activity.progressDialog.show();
		}
	}
}
