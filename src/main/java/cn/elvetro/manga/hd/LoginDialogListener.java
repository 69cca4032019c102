package cn.elvetro.manga.hd;

import android.content.DialogInterface;
import android.widget.CheckBox;

import cn.elvetro.manga.logic.HistorySyncManager;
import cn.elvetro.manga.logic.UserSessionManager;

/**
 * OK on the login screen's "logged in" dialog: a ticked box syncs this device's reading history to
 * the account, a ticked option lets the sign-in provider go; then the screen closes.
 */
final class LoginDialogListener implements DialogInterface.OnClickListener {
	final ActivityLogin activity;
	final CheckBox syncBox;
	final CheckBox optionBox;

	LoginDialogListener(ActivityLogin activity, CheckBox syncBox, CheckBox optionBox) {
		this.activity = activity;
		this.syncBox = syncBox;
		this.optionBox = optionBox;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		if (syncBox.isChecked())
			HistorySyncManager.getInstance().queueHistory(UserSessionManager.getInstance().getSession().getType());
		if (optionBox.isChecked() && activity.loginLogic != null)
			activity.loginLogic.release();
		activity.finishWithSuccess();
	}
}
