/*
 * Background task that deletes regular files older than two days from the user-head folder, then
 * records today's date so that CacheCleaner waits before the next run.
 */
package cn.elvetro.manga.logic;

import android.content.Context;

import cn.elvetro.manga.util.CompatAsyncTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

final class CleanupTask extends CompatAsyncTask {
	final CacheCleaner cleaner;
	Context context = null;

	public CleanupTask(CacheCleaner cleaner, Context context) {
		this.cleaner = cleaner;
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		String baseDir = AppPaths.getUserHeadDir();
		File cacheDir = new File(baseDir);
		long now;
		long fileAge;
		if (cacheDir.exists()) {
			File[] children = cacheDir.listFiles();
			if ((children != null) && (children.length != 0)) {
				now = System.currentTimeMillis();
				int count = children.length;
				for (int index = 0; index < count; index++) {
					File child = children[index];
					// Checked before each file, so cancelCleanup stops the loop early and no date
					// is recorded.
					if (isCancelled()) {
						return null;
					}

					if (!child.isFile()) {
						continue;
					}
					// delete files older than two days
					fileAge = now - child.lastModified();
					// Age is counted in whole days, so a file 47 hours old gives 1 and is kept.
					if (fileAge / 86400000 >= 2L) {
						child.delete();
					}
				}
				// The date is written only when the folder had entries, even if none were deleted;
				// an empty or missing folder leaves the old date, so the next start runs again.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String timeStamp = dateFormat.format(new Date()).toString();
				AppPreferences.getInstance();
				AppPreferences.setLastCleanUserHead(context, timeStamp);
			}
		}
		return null;
	}
}
