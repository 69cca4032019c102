/*
 * Runs a login in the background. doInBackground normalizes the username and calls
 * ApiClient.loginBuka off the main thread, storing the response in a field. onPostExecute then
 * passes that response to the listener, or -1 with empty strings when there is no response, unless
 * the task was cancelled.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.CompatAsyncTask;

final class LoginTask extends CompatAsyncTask
{
	final AsyncLoginManager owner;
	
	private String username = "";
	private String password = "";
	
	LoginResultListener callback = null;
	private LoginResponse result = null;
	
	public LoginTask(AsyncLoginManager owner, String userName, String password, LoginResultListener callback)
	{
		this.owner = owner;
		this.username = userName;
		this.password = password;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		// If the username, password or callback is null, the request is skipped and result stays
		// null, which onPostExecute reports as -1.
		if (username != null && password != null && callback != null)
		{
			// The username is trimmed and lower-cased before sending, so " Bob " is sent as "bob".
			username = username.trim().toLowerCase();
			result = new ApiClient().loginBuka(username, password);
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		if (callback != null && !isCancelled())
		{
			if (this.result == null)
			{
				callback.onResult(-1, "", "", "");
			}
			else
			{
				callback.onResult(this.result.returnCode, this.result.msg, this.result.username,
						this.result.token);
			}
		}
	}

}
