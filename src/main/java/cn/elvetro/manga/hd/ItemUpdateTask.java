/*
 * Runnable that finds the download task whose URL equals the given name, resets it to not started
 * with total 1, and refreshes its list row if that row is currently shown. The scan and update run
 * while holding the lock on the activity's items list.
 */
package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import cn.elvetro.manga.logic.ApkDownloadTask;

final class ItemUpdateTask implements Runnable {
  final ActivityAppList owner;
  final String name;

  ItemUpdateTask(ActivityAppList activityAppList, String s) {
    owner = activityAppList;
    name = s;
  }

  public void run() {
    synchronized (owner.items) {
      for (ApkDownloadTask task : (List<ApkDownloadTask>) owner.items) {
        if (task.downloadUrl.equals(name)) {
          task.total = 1;
          task.started = false;
          View item = owner.listView.findViewWithTag(task);
          if (item != null) {
            // The view tagged with the task is a Button, and its parent LinearLayout carries the
            // row's AppItemViewHolder as its tag.
            LinearLayout box = (LinearLayout)((Button)item).getParent();
            owner.updateItemView(task, (AppItemViewHolder) box.getTag());
          }
          break;
        }
      }
    }
  }
}
