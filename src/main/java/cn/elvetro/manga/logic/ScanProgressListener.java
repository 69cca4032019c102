/*
 * Bridges ChapterScanner callbacks into ScanTask: each progress call raises the task's count and
 * publishes it, and the final map becomes the task's result.
 */
package cn.elvetro.manga.logic;

import java.util.HashMap;

final class ScanProgressListener implements ScanListener {
    final ScanTask task;

    ScanProgressListener(ScanTask task) {
        this.task = task;
    }

    @Override
    public final void onProgress() {
        ScanTask scanTask = this.task;
        scanTask.processedCount++;
        this.task.publishCount(new Integer[]{Integer.valueOf(this.task.processedCount)});
    }

    @Override
    public final void onFinished(HashMap taskMap) {
        this.task.result = taskMap;
    }
}
