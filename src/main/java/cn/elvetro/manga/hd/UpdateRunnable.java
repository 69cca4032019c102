/*
 * Finds the download task whose url matches and stores the received byte count on it. If that
 * task's row is on screen, the row is redrawn from its view holder.
 */
package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import cn.elvetro.manga.logic.ApkDownloadTask;

/**
 * Shows the bytes an APK download of ActivityAppList has received so far on its row.
 */
final class UpdateRunnable implements Runnable {
	final ActivityAppList activity;
	final String url;
	final int received;
	final int length;

	UpdateRunnable(ActivityAppList activity, String url, int received, int length) {
		this.activity = activity;
		this.url = url;
		this.received = received;
		this.length = length;
	}

	@Override
	public final void run() {
		// items is also used by other threads, so the search runs under its lock.
		synchronized (activity.items) {
			for (ApkDownloadTask task : (List<ApkDownloadTask>) activity.items) {
				if (task.downloadUrl.equals(url)) {
					// The count is stored on the task even when its row is not on screen.
					task.pos = received;
					View view = activity.listView.findViewWithTag(task);
					if (view != null) {
						// The view tagged with the task is a Button; the LinearLayout holding it
						// carries the row's view holder as its tag.
						LinearLayout layout = (LinearLayout) ((Button) view).getParent();
						activity.updateItemView(task, (AppItemViewHolder) layout.getTag());
					}
					// Only the first task with this url is updated.
					break;
				}
			}
		}
	}
}
