/*
 * Finds the first download task whose downloadUrl equals the stored string and redraws its row.
 * The lookup runs under the list's lock; the row is reached through the button tagged with the
 * task, whose parent layout holds the view holder.
 */
package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import cn.elvetro.manga.logic.ApkDownloadTask;

// 通知子项下载进度
final class AppListItemUpdater implements Runnable {
    final ActivityAppList activity;
    final String packageName;
    final int mode;

    AppListItemUpdater(ActivityAppList parent, String pkgName, int status) {
        activity = parent;
        packageName = pkgName;
        mode = status;
    }

    @Override
    public final void run() {
        // Locking the items list keeps other code that locks the same list from changing it during
        // the scan.
        synchronized (activity.items) {
            for (ApkDownloadTask task : (List<ApkDownloadTask>) activity.items) {
                if (task.downloadUrl.equals(packageName)) {
                    // Mode 0 sets total to 5 and copies size into pos; any other mode only sets
                    // total to 3.
                    if (mode == 0) {
                        task.total = 5;
                        task.pos = task.size;
                    } else {
                        task.total = 3;
                    }
                    // Only a visible row is redrawn; a row that is off screen has no tagged view.
                    View view = activity.listView.findViewWithTag(task);
                    if (view != null) {
                        LinearLayout layout = (LinearLayout) ((Button) view).getParent();
                        AppItemViewHolder holder = (AppItemViewHolder) layout.getTag();
                        activity.updateItemView(task, holder);
                    }
                    // Only the first matching task is updated.
                    break;
                }
            }
        }
    }
}
