/*
 * Dialog button handler on the main screen that cancels the dialog, then queues a history entry
 * for the current session's getType value with the HistorySyncManager singleton.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

import cn.elvetro.manga.logic.HistorySyncManager;
import cn.elvetro.manga.logic.UserSessionManager;

final class ReportConfirmListener
  implements DialogInterface.OnClickListener
{
	final HDActivityMain activity;
	
	ReportConfirmListener(HDActivityMain owner)
	{
		this.activity = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		dialogInterface.cancel();
		HistorySyncManager.getInstance().queueHistory(UserSessionManager.getInstance().getSession().getType());
	}
}
