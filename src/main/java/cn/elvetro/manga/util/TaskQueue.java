/*
 * Runs Tasks on background workers, with priorities and duplicate suppression. enqueue adds to
 * pendingTasks and may start a TaskWorker, which takes, marks, runs and finishes tasks until
 * takeNextTask returns null. activeWorkers counts live workers, and this object's lock guards all
 * state.
 */
package cn.elvetro.manga.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class TaskQueue {
    private List pendingTasks;
    private List runningTasks;
    private int activeWorkers;
    private int maxWorkers;

    public TaskQueue() {
        this.pendingTasks = new LinkedList();
        this.runningTasks = new LinkedList();
        this.activeWorkers = 0;
        this.maxWorkers = 1;
    }
    
    public TaskQueue(byte b) {
        this();
        maxWorkers = 1;
    }
    
    private synchronized boolean containsTask(Task task) {
        int groupId = task.getGroupId();
        // Group id 0 opts out, so such tasks are never treated as duplicates.
        if (groupId != 0) {
            int itemId = task.getItemId();
            for (Iterator it = runningTasks.iterator(); it.hasNext(); ) {
                Task t = (Task)it.next();
                if (t.getGroupId() == groupId && t.getItemId() == itemId) {
                    return true;
                }
            }

            for (Iterator it = pendingTasks.iterator(); it.hasNext(); ) {
                Task t = (Task)it.next();
                if (t.getGroupId() == groupId && t.getItemId() == itemId) {
                    return true;
                }
            }
        }

        return false;
    }

    /*package*/ synchronized Task takeNextTask() {
        Task task = null;
        // Returning null also decrements activeWorkers, since the caller then exits; with a limit
        // of 1 and 2 active workers, the next one to ask gets null and the count drops to 1.
        if (activeWorkers > maxWorkers || pendingTasks.size() == 0) {
            activeWorkers--;
        } else {
            task = (Task)pendingTasks.remove(0);
        }

        return task;
    }

    /*package*/ synchronized void markRunning(Task task) {
        runningTasks.add(task);
    }
    
    /*package*/ synchronized void markFinished(Task task) {
        runningTasks.remove(task);
    }

    public synchronized void clearPending() {
        pendingTasks.clear();
    }

    public synchronized void enqueue(Task task, int priority) {
        if (!containsTask(task)) {
            // Priority below 6 appends the task; 6 or more puts it at the front.
            if (priority < 6) {
                pendingTasks.add(task);
            } else {
                pendingTasks.add(0, task);
            }

            // Priority 9 or more starts an extra worker even when the limit is already reached.
            if (priority >= 9 || activeWorkers < maxWorkers) {
                activeWorkers++;
                new TaskWorker(this, (byte)0).executeCompat(new Void[0]);
            }
        }
    }
}
