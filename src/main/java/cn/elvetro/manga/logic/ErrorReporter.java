/*
 * Acts as a download listener that returns true from every begin and progress call. When a
 * finished download reports a nonzero error code while NetworkState's last refresh saw a
 * connection, it logs a "reserror" event carrying the report content as url, plus the code, the
 * message and type 1.
 */
package cn.elvetro.manga.logic;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import cn.elvetro.manga.util.DownloadListener;

public final class ErrorReporter implements DownloadListener {
    @Override
    public final boolean onBegin(int mid, int cid) {
        return true;
    }

    @Override
    public final boolean onProgress(int percent) {
        return true;
    }

    @Override
    public final void onFinished(long errorId, int errorCode, String errorMessage, String reportContent) {
        if (errorCode != 0 && NetworkState.getInstance().getNetworkType() > 0) {
            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("url", reportContent));
            nameValuePairs.add(new BasicNameValuePair("errcode", Integer.toString(errorCode)));
            nameValuePairs.add(new BasicNameValuePair("errmsg", errorMessage));
            nameValuePairs.add(new BasicNameValuePair("type", "1"));
            StatManager.getInstance().recordLegacy("reserror", nameValuePairs);
        }
    }
}
