/*
 * Shows CrashHandler's toast from a new thread. Toast needs a Looper on the calling thread, and
 * loop() keeps this thread alive until the process dies.
 */
package cn.elvetro.manga.util;

import android.os.Looper;
import android.widget.Toast;

final class ToastThread extends Thread {
	final CrashHandler owner;

	ToastThread(CrashHandler crashHandler) {
		owner = crashHandler;
	}

	public final void run() {
		Looper.prepare();
		Toast.makeText(owner.context, owner.toastMessage, 1).show();
		Looper.loop();
	}
}
