/*
 * Background task that sends one tip-off request with the given type, parent and comic ids through
 * ApiClient and ignores the reply.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.CompatAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class TipOffTask extends CompatAsyncTask {
    private int comicId = 0;
    private int parentId;
    private int type;

    /**
     * The argument order is type, parentId, comicId.
     */
    public TipOffTask(int type, int parentId, int comicId) {
        this.type = type;
        this.parentId = parentId;
        this.comicId = comicId;
    }

    private Void sendTipOff() {
        ApiClient apiClient = new ApiClient();
        int type = this.type;
        int parentId = this.parentId;
        int comicId = this.comicId;
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("f", "func_usertipoff");
            jsonParams.put("type", type);
            jsonParams.put("parent", parentId);
            jsonParams.put("cid", comicId);
            // cause is always 1; the result of postWithKeyRetry is dropped, and a JSONException
            // skips the send.
            jsonParams.put("cause", 1);
            apiClient.postWithKeyRetry(jsonParams.toString());
        } catch (JSONException jsonException) {}
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return sendTipOff();
    }
}
