/*
 * Runs a signup in the background. doInBackground normalizes the username and calls
 * ApiClient.registerUser off the main thread, storing the response. onPostExecute returns early if
 * the task was cancelled; otherwise it passes the response, or a failure result, to the listener.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.CompatAsyncTask;

final class SignupTask extends CompatAsyncTask {

	final AsyncSignupManager owner;

	private String username = "";
	private String password = "";

	private SignupResultListener callback = null;
	private LoginResponse result = null;

	public SignupTask(AsyncSignupManager owner, String userName,
			String password, SignupResultListener listener) {
		this.owner = owner;
		this.username = userName;
		this.password = password;
		this.callback = listener;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Unlike LoginTask, a null callback does not skip the request; only a null username or
		// password does. The username is trimmed and lower-cased.
		if (username != null && password != null) {
			username = username.trim().toLowerCase();

			ApiClient api = new ApiClient();
			result = api.registerUser(username, password);
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (isCancelled())
			return;

		if (callback != null) {
			if (this.result == null) {
				// -1 with uid 0 and empty strings means no response was received.
				callback.onResult(-1, "", 0, "", "");
			} else {
				callback.onResult(this.result.returnCode, this.result.msg,
						this.result.uid, this.result.username, this.result.token);
			}
		}
	}

}
