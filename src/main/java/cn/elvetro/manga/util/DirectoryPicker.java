/*
 * Lets the user choose the app's download directory. showOptions builds a dialog whose choices go
 * to OptionClickListener. Those choices, paths typed into InputConfirmListener and folder-picker
 * results arriving through onActivityResult all end in setDirectory. setDirectory validates and
 * saves the path, starts DirectoryTask on a new thread and calls the listener. The activity must
 * be set first, because toasts and dialogs are built on it; release clears both the activity and
 * the listener.
 */
package cn.elvetro.manga.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.AppPreferences;

import java.io.File;

public final class DirectoryPicker {

    /**
     * Package-private so that OptionClickListener and InputConfirmListener can build dialogs,
     * start activities and read strings through it.
     */
    Activity activity;
    private DirectoryListener listener;

    public final void release() {
        this.activity = null;
        this.listener = null;
    }

    public final void setActivity(final Activity activity) {
        this.activity = activity;
    }

    public final void setListener(final DirectoryListener listener) {
        this.listener = listener;
    }

    /**
     * Handles only request code 130 with result code 131; 130 is the request code
     * OptionClickListener uses. A missing or empty "path_key" extra is ignored.
     */
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 130 && resultCode == 131) {
            String dir = data.getStringExtra("path_key");
            if ( !TextUtils.isEmpty(dir) ) {
                this.setDirectory(dir);
            }
        }
    }

    public final void showOptions() {
        if(this.activity != null) {
            // When currentPath is empty the middle option is dropped, so the last option arrives
            // as index 1. OptionClickListener checks the same emptiness to tell the two layouts
            // apart.
            final String currentPath = AppPaths.getAppDir();

            final String localPath = this.activity.getString(R.string.option_localpath);
            final String myAppName = this.activity.getString(R.string.option_myappname);
            final String absoluteChoicePath = this.activity.getString(R.string.option_fullpath);
            final String externalStoragePath = this.activity.getString(R.string.option_externalpath);
            String[] options;
            // On KitKat or later the last option is the external storage entry; otherwise it is
            // the full-path entry.
            if ( BuildCompat.isKitKatOrLater() ) {
                options = TextUtils.isEmpty(currentPath) ? new String[] { localPath, externalStoragePath }
                        : new String[] { localPath, myAppName, externalStoragePath };
            } else {
                options = TextUtils.isEmpty(currentPath) ? new String[] { localPath, absoluteChoicePath }
                        : new String[] { localPath, myAppName, absoluteChoicePath };
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setItems(options, new OptionClickListener(this, currentPath));
            // Back and outside touches do not close the dialog; only an item or the cancel button
            // does.
            builder.setCancelable(false);
            builder.setNegativeButton(this.activity.getString(R.string.cancel), null);
            builder.show();
        }
    }

    final void showToast(final String text) {
        // A long, centered toast, used for every outcome message of setDirectory and
        // InputConfirmListener.
        Toast toast = Toast.makeText(this.activity, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Returns true when the path is unchanged or the new one was saved, and false otherwise.
     * Order: create the "elvetro" subfolder, check the path is a writable directory, save the
     * preference, sync files for the old path on a new thread, then notify the listener. The
     * listener does not wait for the sync.
     */
    boolean setDirectory(final String path) {
        final String oldPath = AppPreferences.getInstance().getDownloadAppPath();

        // This is an exact string match, so "/sdcard/" and "/sdcard" count as different paths.
        if (path.equals(oldPath)) {
            // 同一个目录
            this.showToast(this.activity.getString(R.string.title_dir_change_prompt));
            return true;
        }

        if (!ensureDirectory(path)) {
            this.showToast(this.activity.getString(R.string.title_dir_create_error));
            return false;
        }

        // ensureDirectory checked the "elvetro" subfolder; this step checks that the chosen path
        // itself exists, is a directory and is writable.
        File downloadDir = new File(path);
        boolean isDownloadDirValid = downloadDir.exists()
                && downloadDir.isDirectory() && downloadDir.canWrite();
        if (!isDownloadDirValid) {
            this.showToast(this.activity.getString(R.string.title_dir_create_error));
            return false;
        }
        if ( !AppPreferences.getInstance().setDownloadAppPath(path) ) {
            this.showToast(this.activity.getString(R.string.save_download_dir_fail));
            return false;
        }

        this.showToast(this.activity.getString(R.string.title_dir_change_prompt));
        // DirectoryTask gets the previous path, not the new one.
        Thread thread = new Thread( new DirectoryTask(this, oldPath) );
        thread.start();
        if ( null != this.listener ) {
            this.listener.onChanged();
        }

        return true;

    }

    /**
     * Trims a trailing slash and makes "<path>/elvetro". An existing entry counts as success, and a
     * SecurityException counts as failure.
     */
    private static boolean ensureDirectory(String path) {
        // 确保目录可用.
        path = FileUtils.trimTrailingSlash(path);

        File dir = new File(String.format("%s/%s", path, "elvetro"));
        if (dir.exists()) {
            return true;
        }

        boolean result = false;
        try {
            result = dir.mkdirs();
        } catch (SecurityException e) {
            // Ignore
        }

        return result;
    }
}
