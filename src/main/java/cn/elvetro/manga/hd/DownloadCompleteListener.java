/*
 * Progress callback for removing chapters in ActivityDownloadManager. It drives a ProgressDialog's
 * max and progress, and as files are processed it deletes the matching chapters from the download
 * service. When finished, it drops every selected id from the service and ItemRegistry, removes
 * the manga's download folder if chaporder.dat is its only entry, leaves edit mode and reloads the
 * list.
 */
package cn.elvetro.manga.hd;

import android.app.ProgressDialog;

import cn.elvetro.manga.cache.ItemRegistry;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.util.FileUtils;
import cn.elvetro.manga.util.ProgressCallback;

import java.io.File;

// Referenced classes of package cn.elvetro.manga.hd:
//            ActivityDownloadManager

final class DownloadCompleteListener implements ProgressCallback {

    final ProgressDialog dialog;
    final ActivityDownloadManager manager;
    final int selectedIds[];

    DownloadCompleteListener(ActivityDownloadManager activitydownloadmanager, ProgressDialog progressdialog, int ai[]) {
        manager = activitydownloadmanager;
        dialog = progressdialog;
        selectedIds = ai;
    }

    public final void onFileProcessed(String s, boolean flag) {
        // Acts when flag is true or the path ends in .buka or .buka.tmp. A negative id parsed from
        // the path is skipped, as is the call when no service is bound.
        if (flag || s.endsWith(".buka") || s.endsWith(".buka.tmp")) {
            int i = ActivityDownloadManager.parseIdFromPath(s);
            if (i >= 0 && manager.downloadService != null)
                manager.downloadService.deleteChapter(manager.mangaId, i);
        }
    }

    public final void onFinished() {
        dialog.dismiss();
        // With no listView, only the dialog is closed, and all cleanup and the reload are skipped.
        if (manager.listView == null)
            return;
        // Every selected id is removed from the service, when one is bound, and from
        // ItemRegistry, whether or not a file matched it.
        int ai[] = selectedIds;
        int i = ai.length;
        for (int j = 0; j < i; j++) {
            int k = ai[j];
            if (manager.downloadService != null)
                manager.downloadService.deleteChapter(manager.mangaId, k);
            ItemRegistry.getInstance().removeItem(manager.mangaId, k);
        }
        File file = new File(AppPaths.getDownloadDir(manager.mangaId));
        // The folder is deleted whole only when its single entry is chaporder.dat. An empty
        // folder, a null listing or any second entry keeps it.
        if (file.exists()) {
            File afile[] = file.listFiles();
            if (afile != null && afile.length == 1) {
                File file1 = afile[0];
                String s = file1.getName();
                if (s.equals("chaporder.dat"))
                    FileUtils.deletePath(AppPaths.getDownloadDir(manager.mangaId));
            }
        }
        // Edit mode is turned off and the activity finishes with a result only if editing was on.
        // reloadList runs in both cases.
        if (manager.listView.isEditing()) {
            manager.listView.toggleEditMode();
            manager.finishWithResult();
        }
        manager.reloadList();
    }

    /**
     * Both progress callbacks pass their numbers straight to the dialog.
     */
    public final void onMaxChanged(int i) {
        dialog.setMax(i);
    }

    public final void onProgressChanged(int i) {
        dialog.setProgress(i);
    }
}
