/*
 * Runs UpdateChecker.runCheck in progressive mode as a background task, using the first element of
 * its arguments as the id list. runCheck hands each batch map to publishResult, and
 * onProgressUpdate passes it to the owner's listener only when it is non-null and non-empty.
 * onPreExecute and onPostExecute surround the run with onStart and onFinish, the latter reading
 * the owner's batchCount, updateCount and hasUpdates.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.CompatAsyncTask;

import java.util.HashMap;

final class UpdateTask extends CompatAsyncTask {
    final UpdateChecker owner;

    UpdateTask(UpdateChecker owner) {
        super();
        this.owner = owner;
    }

    public final void publishResult(HashMap... hashMaps) {
        publishProgress(hashMaps);
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        int[][] favIdArrays = (int[][]) args;
        // With no arguments the check is skipped, yet onFinish still reports the owner's current
        // counters.
        if (favIdArrays != null && favIdArrays.length > 0) {
            this.owner.runCheck(favIdArrays[0], true);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        if (this.owner.listener != null) {
            this.owner.listener.onFinish(this.owner.batchCount, this.owner.updateCount, this.owner.hasUpdates);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.owner.listener != null) {
            this.owner.listener.onStart();
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] progress) {
        HashMap[] updateMap = (HashMap[]) progress;
        super.onProgressUpdate(updateMap);
        if (updateMap != null && updateMap.length > 0 && updateMap[0] != null && !updateMap[0].isEmpty() && this.owner.listener != null) {
            this.owner.listener.onResult(updateMap[0]);
        }
    }
}
