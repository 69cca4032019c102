/*
 * Deferred task that calls showLoading on the box only if the box's loading flag is still set when
 * the task runs.
 */
package cn.elvetro.manga.hd.view;

final class HideLoadingRunnable implements Runnable {
    HideLoadingRunnable(HDViewLoadingBox hdViewLoadingBox) {
        this.box = hdViewLoadingBox;
    }

    @Override
    public final void run() {
        if (this.box.loading) {
            this.box.showLoading();
        }
    }

    final HDViewLoadingBox box;
}
