/*
 * Completes a login from a dialog. It cancels the dialog, then queues history sync for the
 * session's getType value if rememberBox is checked, or otherwise calls DownloadUtil.hasRecords.
 * Next it releases the login provider when clearBox is checked and a provider exists.
 * onLoginSuccess always runs last.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;
import android.widget.CheckBox;

import cn.elvetro.manga.logic.DownloadUtil;
import cn.elvetro.manga.logic.HistorySyncManager;
import cn.elvetro.manga.logic.UserSessionManager;

final class LoginDialogListener implements DialogInterface.OnClickListener {
		
		final HDActivityLogin activity;
		final CheckBox rememberBox;
		final CheckBox clearBox;
		
		LoginDialogListener(HDActivityLogin activity,
				CheckBox rememberBox, CheckBox clearBox) {
			super();
			this.activity = activity;
			this.rememberBox = rememberBox;
			this.clearBox = clearBox;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();

			if(rememberBox.isChecked()) {
				HistorySyncManager.getInstance()
					.queueHistory(UserSessionManager.getInstance().getSession().getType());
			}else{
				DownloadUtil.hasRecords(activity);
			}
			
			if(clearBox.isChecked() && activity.loginProvider != null){
				activity.loginProvider.release();
			}
			
			activity.onLoginSuccess();
		}
		
	}
