package cn.elvetro.manga.hd.view;

import android.content.Context;

/**
 * Stand-in for the app-promotion (advertising) service, which is not rebuilt here: it allows no
 * promotion and promotes nothing.
 */
final class PromoteTask implements Runnable {
	PromoteTask(HDActivityMain activity, String packageName) {
	}

	static boolean isAllowed(Context context) {
		return false;
	}

	public void run() {
	}
}
