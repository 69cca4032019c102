/*
 * Dialog button handler on the main screen. It calls DownloadUtil.hasRecords with the activity,
 * asks the HistorySyncManager singleton for a sync, and then cancels the dialog.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

import cn.elvetro.manga.logic.DownloadUtil;
import cn.elvetro.manga.logic.HistorySyncManager;

final class ClearCacheConfirmListener
  implements DialogInterface.OnClickListener
{
	final HDActivityMain activity;
	
	ClearCacheConfirmListener(HDActivityMain owner)
	{
		this.activity = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
	    DownloadUtil.hasRecords(this.activity);
	    HistorySyncManager.getInstance().requestSync();
	    dialogInterface.cancel();
	}
}
