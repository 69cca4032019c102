package cn.elvetro.manga.hd;

import android.os.Handler;

/**
 * ActivityAppList's handler on the UI thread.
 */
final class MessageHandler extends Handler {
	final ActivityAppList activity;

	MessageHandler(ActivityAppList activity) {
		this.activity = activity;
	}
}
