package cn.elvetro.manga.hd;

import android.content.DialogInterface;

/**
 * Confirms the path chosen in ActivitySelectDir2 and returns it to the caller.
 */
final class SelectDirConfirmListener implements DialogInterface.OnClickListener {
	final ActivitySelectDir2 activity;
	final String path;

	SelectDirConfirmListener(ActivitySelectDir2 activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ActivitySelectDir2.returnSelectedPath(activity, path);
	}
}
