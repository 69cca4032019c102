/*
 * Background loop that drains a TaskQueue one task at a time until the queue hands back null.
 */
package cn.elvetro.manga.util;

final class TaskWorker extends CompatAsyncTask {
    final TaskQueue queue;

    private TaskWorker(TaskQueue queue)
    {
        this.queue = queue;
    }

    /*package-local constructor*/ TaskWorker(TaskQueue TaskQueue, byte ignored)
    {
        this(TaskQueue);
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        do
        {
                Task task = queue.takeNextTask();
                if(task == null)
                    break;
                // Marking the task as running keeps duplicate enqueues out while it runs, because
                // containsTask checks runningTasks.
                queue.markRunning(task);
                task.run();
                queue.markFinished(task);
        } while(true);

        return null;
    }
}
