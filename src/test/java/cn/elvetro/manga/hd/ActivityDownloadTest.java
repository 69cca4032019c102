package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.elvetro.manga.logic.DownloadInfo;
import cn.elvetro.manga.logic.DownloadInfoDao;
import cn.elvetro.manga.service.DownloadManagerApi;
import cn.elvetro.manga.service.ServiceProvider;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class ActivityDownloadTest {
    private AppHost host;
    private DownloadManagerApi api;

    @Before
    public void setUp() {
        host = new AppHost();
        AppHost.startServer();
        api = ((ServiceProvider) host.service.get().onBind(new Intent())).getManagerApi();
    }

    /** Settles until the chapter has left the queue (3 done, 4 stopped, 5 failed). */
    private int awaitDownload(int mid, int cid) {
        for (int round = 0; round < 100; round++) {
            host.settle(200, 1000);
            DownloadInfo info = DownloadInfoDao.getInstance().findInfo(mid, cid);
            if (info != null && info.status >= 3)
                return info.status;
        }
        return -1;
    }

    /** On a mobile network the app's download service holds a queued chapter back (stopped). */
    private void queueOnMobileNetwork(int mid, int cid, String manga, String chapter) {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED));
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(api.addDownload(mid, cid, manga, chapter, "", 1));
        assertEquals(4, awaitDownload(mid, cid));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void queuedChapterIsListedDownloadsFromTheBarAndItsChaptersOpen() {
        queueOnMobileNetwork(1004, 1, "The Cat Who Ran the Bakery", "Ch 1");
        Activity downloads = host.start(new Intent(host.app, ActivityDownload.class));
        host.settle(300, 3000);
        ListView list = (ListView) downloads.findViewById(R.id.downloadlistView);
        assertEquals(1, list.getChildCount());
        assertEquals("The Cat Who Ran the Bakery", text(list.getChildAt(0), R.id.title));
        assertEquals("Paused", text(list.getChildAt(0), R.id.downloadlistStatusText));

        // the bar's button starts all; the app asks once whether to download over this network
        downloads.findViewById(R.id.download_alert_actionButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(3, awaitDownload(1004, 1));
        host.settle(300, 3000);
        assertEquals("1 chapters downloaded", text(list.getChildAt(0), R.id.downloadlistStatusText));
        assertEquals("All downloads finished", text(downloads.getWindow().getDecorView(), R.id.download_alert_note));

        list.performItemClick(list.getChildAt(0), 0, 0);
        host.settle(300, 5000);
        ActivityDownloadManager manager = (ActivityDownloadManager) host.front();
        ExpandableListView chapters = (ExpandableListView) manager.findViewById(R.id.downloadmanager_listView);
        assertEquals("The Cat Who Ran the Bakery", ((TextView) chapters.getChildAt(0)).getText().toString());
        assertEquals("Ch 1", text(chapters.getChildAt(1), R.id.downloaditem_title));
        assertTrue(text(chapters.getChildAt(1), R.id.textProgess).endsWith("Downloaded"));
    }
}
