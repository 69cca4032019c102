/*
 * Retrying only clears the dialog's loading state so the user can submit again, and it sends
 * nothing itself.
 */
package cn.elvetro.manga.hd.view;

final class SetUserNameRetryListener implements RetryListener {
	
	final HDViewSetUserName dlg;
	
	SetUserNameRetryListener(HDViewSetUserName hdviewsetusername) {
		super();
		dlg = hdviewsetusername;
		
	}

	@Override
	public final void onRetry()
    {
        dlg.setLoading(false);
    }
	
	
}
