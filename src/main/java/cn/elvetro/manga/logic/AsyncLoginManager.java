/*
 * Starting a login cancels the previous task first, so only the newest task reports to its
 * listener.
 */
package cn.elvetro.manga.logic;

public final class AsyncLoginManager
{
	private LoginTask task = null;
	
	public final void cancel()
	{
		if (task != null)
		{
			task.cancel(true);
		}
	}
	
	public final void login(String username, String password, LoginResultListener listener)
	{
		cancel();
		
		task = new LoginTask(this, username, password, listener);
		task.executeCompat(new Void[0]);
	}
}
