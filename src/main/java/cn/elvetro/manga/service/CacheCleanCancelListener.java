/*
 * When the clean-up progress dialog is cancelled, calls cleanCache on the controller that owns the
 * given task.
 */
package cn.elvetro.manga.service;

import android.content.DialogInterface;

final class CacheCleanCancelListener implements DialogInterface.OnCancelListener {
	final /* synthetic */ CacheCleanTask task;
	
	CacheCleanCancelListener(CacheCleanTask task) {
		super();
		this.task = task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.task.owner.cleanCache();
	}
}
