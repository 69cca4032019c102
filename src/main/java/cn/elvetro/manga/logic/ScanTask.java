/*
 * Runs ChapterScanner over the given paths as a background task behind a non-cancelable spinner
 * dialog. ScanProgressListener raises processedCount and publishes it, which onProgressUpdate
 * shows in the dialog, and it hands the final manga map to result. onPostExecute closes the
 * dialog, then either calls the completion callback directly when no manga was found, or shows a
 * summary dialog whose OK button calls it through ScanDialogClickListener.
 */
package cn.elvetro.manga.logic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import cn.elvetro.manga.util.CompatAsyncTask;
import cn.elvetro.manga.hd.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ScanTask extends CompatAsyncTask {
    private ProgressDialog progressDialog;
    private ChapterScanner scanner = null;
    private ArrayList files = null;
    private Context context = null;
    /**
     * Counts the files imported in this run; written by ScanProgressListener and shown in the
     * summary.
     */
    int processedCount = 0;
    HashMap result;
    OnCompleteListener callback = null;

    public ScanTask(Context context, ArrayList paths, OnCompleteListener callback) {
        this.files = paths;
        this.context = context;
        this.callback = callback;
    }

    // Lets ScanProgressListener publish from the scan thread.
    final void publishCount(Integer[] values) {
        publishProgress(values);
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        if (this.files == null || this.files.size() == 0) {
            // -1 is published when there are no paths; onProgressUpdate ignores values below 1, so
            // the initial message stays, and the scan still runs and reports its map.
            this.publishProgress(new Integer[]{Integer.valueOf(-1)});
        }
        // A new scanner for each run, so its manga map starts empty.
        this.scanner = new ChapterScanner();
        this.scanner.scan(this.context, this.files, new ScanProgressListener(this));
        return null;
    }

    @Override
    protected final void onPostExecute(Object arg1) {
        super.onPostExecute((Void) arg1);
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.cancel();
        }
        // A null or empty map skips the summary and calls the callback at once.
        if (this.result == null || this.result.size() == 0) {
            if (this.callback != null) {
                this.callback.onComplete();
            }
        } else {
            String title = this.context.getString(R.string.scan_result_title);
            // The message receives the number of mangas found and the number of files imported.
            String message = this.context.getString(R.string.scan_result_message,
                    this.result.size(), processedCount);
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(
                    this.context.getString(R.string.button_ok),
                    new ScanDialogClickListener(this));
            builder.show();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setTitle(this.context.getResources().getString(R.string.scan_progress_message));
        this.progressDialog.setMessage(this.context.getResources().getString(R.string.scan_progress_message));
        this.progressDialog.setCancelable(false);
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.show();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        Integer[] progress = (Integer[]) values;
        super.onProgressUpdate(progress);
        if (progress[0].intValue() > 0) {
            this.progressDialog.setMessage(this.context.getResources().getString(R.string.add_wait_file_progress_message, progress[0]));
        }
    }
}
