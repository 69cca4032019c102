/*
 * Queues bitmap requests and runs them on background LoadTasks that download each image to its
 * cache key, decode it and hand the bitmap to one listener. addTask starts a new task only while
 * runningCount is below maxThreads. A LoadTask bumps the count in its constructor, pulls requests
 * through takeTask until the queue is empty and lowers the count when it ends. Every method that
 * touches the queue, the count or the listener is synchronized on the loader.
 */
package cn.elvetro.manga.logic;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import cn.elvetro.common.bup.BupConfig;
import cn.elvetro.manga.util.BitmapDecoder;
import cn.elvetro.manga.util.Downloader;
import cn.elvetro.manga.util.FileUtils;
import cn.elvetro.manga.util.KeyLock;

public final class BitmapLoader extends KeyLock {
    private int maxThreads = 1;
    private int runningCount = 0;
    private List taskQueue = new LinkedList();
    private BitmapListener listener;

    /**
     * Only download results 0 and 1 lead to opening the cached file; any other result, or a file
     * that cannot be opened, returns null, as does a failed decode.
     */
    static Bitmap decodeBitmap(String url, String cacheKey, boolean pending) {
        Bitmap decoded = null;
        BufferedInputStream is = null;
        acquire(cacheKey);
        int ret = Downloader.downloadSimple(url, cacheKey, pending);
        InputStream input = null;
        if (ret == 0 || ret == 1) {
            input = FileUtils.openInput(cacheKey);
        }

        if (input != null) {
            is = new BufferedInputStream(input, 1024);
            // The decoder is given BupConfig's memory budget, and only the bitmap field of its
            // result is kept.
            decoded = BitmapDecoder.decodeStream(is, BupConfig.getMemoryBudget()).bitmap;
        }

        try {
            if (input != null) input.close();
            if (is != null) is.close();
        } catch (final IOException e) {
        }
        release(cacheKey);
        return decoded;
    }

    private synchronized int getRunningCount() {
        return runningCount;
    }

    /**
     * Removes from the head, so requests run in the order they were added; an empty queue returns
     * null, which ends the LoadTask loop.
     */
    final synchronized LoadRequest takeTask() {
        return taskQueue.size() > 0 ? (LoadRequest) taskQueue.remove(0) : null;
    }

    public final synchronized void setListener(BitmapListener listener) {
        // Setting a listener also resets maxThreads to 1.
        this.maxThreads = 1;
        this.listener = listener;
    }

    /**
     * Only the bitmap reaches the listener, and it may be null after a failed load; the request's
     * tag and cacheKey are not passed on.
     */
    final synchronized void deliverResult(LoadRequest item) {
        if (listener != null) {
            listener.onBitmapLoaded(item.bitmap);
        }
    }

    /**
     * Example: with maxThreads 1, the first call constructs a LoadTask whose constructor raises
     * runningCount to 1 inside this same lock. A second call while it runs only enqueues, and the
     * running task picks that request up.
     */
    public final synchronized void addTask(String tag, String urlPath, String cacheKey) {
        if (taskQueue != null) {
            taskQueue.add(new LoadRequest(tag, urlPath, cacheKey));
            if (getRunningCount() < maxThreads) {
                LoadTask task = new LoadTask(this);
                task.executeCompat(new Void[0]);
            }
        }
    }

    final synchronized void onTaskStarted() {
        runningCount++;
    }

    final synchronized void onTaskFinished() {
        runningCount--;
    }

    /**
     * Drops only requests still waiting; a request already taken by a task still decodes and is
     * delivered.
     */
    public final synchronized void clearTasks() {
        if (taskQueue != null) {
            taskQueue.clear();
        }
    }
}
