/*
 * From API level 11, tasks start on the shared thread pool so several can run at once; older
 * levels use plain execute.
 */
package cn.elvetro.manga.util;

import android.os.AsyncTask;
import android.os.Build;

public abstract class CompatAsyncTask extends AsyncTask {
    public final AsyncTask executeCompat(Object... params) {
        if (Build.VERSION.SDK_INT >= 11) {
            return super.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        }

        return super.execute(params);
    }
}
