package cn.elvetro.manga.hd;

import android.content.DialogInterface;

/**
 * Confirms the folder shown in ActivitySelectDir and returns it to the caller.
 */
final class ConfirmDirListener implements DialogInterface.OnClickListener {
	final ActivitySelectDir activity;

	ConfirmDirListener(ActivitySelectDir activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ActivitySelectDir.returnSelectedPath(activity, activity.currentPath);
	}
}
