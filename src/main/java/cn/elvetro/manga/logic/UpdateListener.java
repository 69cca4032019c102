/*
 * Callbacks for an update check: start, changed items per batch, final counters.
 */
package cn.elvetro.manga.logic;

import java.util.HashMap;

public interface UpdateListener {
    void onStart();

    void onFinish(int batchCount, int updateCount, boolean hasUpdates);

    void onResult(HashMap hashMap);
}
