/*
 * Records a read event under "index" with the section, the t value and the source, but only when
 * NetworkState reports a network type above zero; otherwise nothing is recorded.
 */
package cn.elvetro.manga.logic;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class ReadStats {

    public static void report(int section, long t, int from) {
        NetworkState ns = NetworkState.getInstance();
        int nt = ns.getNetworkType();
        if (nt > 0) {
            List<BasicNameValuePair> Params = new ArrayList<BasicNameValuePair>();
            Params.add(new BasicNameValuePair("s", Integer.toString(section)));
            Params.add(new BasicNameValuePair("t", Long.toString(t)));
            Params.add(new BasicNameValuePair("from", Integer.toString(from)));
            StatManager.getInstance().record("index", Params);
        }
    }
}
