/*
 * Loads one page for an asynchronous grid: buildParam runs off the main thread, then the grid
 * parses the result while this task updates paging state, the pull to refresh mode and the error
 * display. Both the grid's load callback and an optional listener are notified before and after
 * each run.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.os.SystemClock;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.util.CompatAsyncTask;

final class GridLoadTask extends CompatAsyncTask {
    final HDViewAsyncBaseGrid grid;
    GridLoadListener listener;

    public GridLoadTask(HDViewAsyncBaseGrid pGrid, GridLoadListener pListener) {
        super();
        this.grid = pGrid;
        this.listener = pListener;
    }

    private Object loadInBackground() {
        long l = SystemClock.elapsedRealtime();
        Object obj = this.grid.buildParam();
        if (this.grid.refreshing) {
            // keep the refresh indicator visible for at least one second
            long l1 = Math.abs(SystemClock.elapsedRealtime() - l);
            // Example: if building the request took 300 ms, the thread sleeps 700 ms more; an
            // interrupt just ends the wait early.
            if (l1 < 1000L)
                try {
                    Thread.sleep(1000L - l1);
                } catch (InterruptedException e) {
                }
            this.grid.refreshing = false;
        }
        return obj;
    }

    protected final Object doInBackground(Object[] aobj) {
        return loadInBackground();
    }

    protected final void onPostExecute(Object obj) {
        this.grid.hideLoadingBox();
        if (this.grid.refreshView != null)
            this.grid.refreshView.onRefreshComplete();
        // A null status means no result came back and is handled as a failure below.
        OperationStatus operationstatus = this.grid.parseResult(obj);
        if (operationstatus != null && operationstatus.code == 0) {
            this.grid.hasNextPage = true;
            if (operationstatus.enabled)
                this.grid.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            else
                this.grid.refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
            // Paging state only advances when the page had items, so an empty successful page
            // leaves pageIndex and loadedCount unchanged.
            if (operationstatus.count > 0) {
                this.grid.canLoad = operationstatus.enabled;
                this.grid.loadedCount += operationstatus.count;
                this.grid.pageIndex++;
            }
            this.grid.notifyDataChanged();
        } else {
            this.grid.hasNextPage = false;
            // A failed first page shows the error in the loading box, while a failed later page
            // keeps existing items and only shows a short toast.
            if (this.grid.pageIndex > 0) {
                Toast.makeText(this.grid.getContext(), R.string.grid_load_more_failed, 0).show();
            } else
            if (this.grid.loadingBox != null)
                this.grid.loadingBox.showError();
        }
        // Fires onLoadStart only when a result arrived yet nothing has been loaded in total, such
        // as an empty first page.
        if (operationstatus != null && this.grid.loadedCount == 0) {
            HDViewAsyncBaseGrid currentGrid = this.grid;
            if (this.grid.loadCallback != null)
                this.grid.loadCallback.onLoadStart();
            if (listener != null)
                this.listener.onLoadStart();
        }
        // onLoadFinish is sent on every run, success or failure.
        if (this.grid.loadCallback != null)
            this.grid.loadCallback.onLoadFinish();
        if (this.listener != null)
            this.listener.onLoadFinish();
    }

    protected final void onPreExecute() {
        if (this.grid.loadCallback != null)
            this.grid.loadCallback.onLoadEnd();
        if (this.listener != null)
            this.listener.onLoadEnd();
        if (!this.grid.reloading)
            this.grid.scheduleLoad();
        HDViewAsyncBaseGrid currentGrid = this.grid;
    }
}
