package cn.elvetro.manga.hd;

import android.content.DialogInterface;

/**
 * "Install" on the app page's notice that only users of the app may comment: the app's download
 * starts.
 */
final class LoginClickListener implements DialogInterface.OnClickListener {
	final ActivityApp activity;

	LoginClickListener(ActivityApp activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.reportStat(1);
		activity.startDownload();
	}
}
