/*
 * Starts a background cleanup of the user-head image folder at most once every two days and lets
 * it be cancelled; one shared instance keeps the current task.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.os.AsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CacheCleaner {
	private CleanupTask cleanupTask;
	private static CacheCleaner instance = new CacheCleaner();

	private CacheCleaner() {
	}

	public static CacheCleaner getInstance() {
		return instance;
	}

	public final void startCleanupIfDue(Context context) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		AppPreferences.getInstance();
		String lastTime = AppPreferences.getLastCleanUserHead(context);
		String today = dateFormat.format(new Date()).toString();
		try {
			// Both dates are parsed from day-only strings, so the gap counts whole calendar days:
			// two days apart runs, one day skips, and a stored value that doesn't parse skips the
			// cleanup.
			Date lastTimeDate = dateFormat.parse(lastTime);
			Date todayDate = dateFormat.parse(today);
			// run at most once every two days
			if ((todayDate.getTime() - lastTimeDate.getTime()) / 86400000 < 2L) {
				return;
			}
		} catch (ParseException e) {
			return;
		}
		// A running task is left alone; an older finished or pending task is cancelled and
		// replaced.
		if ((cleanupTask != null)
				&& (cleanupTask.getStatus() == AsyncTask.Status.RUNNING)) {
			return;
		}

		if (cleanupTask != null) {
			cleanupTask.cancel(true);
		}
		cleanupTask = new CleanupTask(this, context);
		cleanupTask.executeCompat(new Void[0]);
	}

	public final void cancelCleanup() {
		if (this.cleanupTask != null) {
			this.cleanupTask.cancel(true);
		}
	}
}
