/*
 * Starting a signup cancels the previous task first, so only the newest task reports to its
 * listener.
 */
package cn.elvetro.manga.logic;

public final class AsyncSignupManager {

	private SignupTask task = null;

	public final void cancel() {
		if (task != null) {
			task.cancel(true);
		}
	}

	public final void signup(String username, String password,
			SignupResultListener listener) {
		cancel();
		
		task = new SignupTask(this, username, password, listener);
		task.executeCompat(new Void[0]);
	}

}
