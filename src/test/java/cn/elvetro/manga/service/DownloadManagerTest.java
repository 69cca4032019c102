/*
 * Drives the app's download path end to end under Robolectric, against a local manga server that
 * setUp starts fresh for each test along with a new AppHost. Three tests start downloads, from the
 * detail page, from the manager's action button or through the service binder. Each then waits in
 * awaitDownloads until every chapter's DownloadInfoDao record has left the queue, and checks the
 * status and the files on disk or the notice under id 0. Two of them stop the server before
 * opening the reader, so the pages must come from the downloaded files. The last test works on a
 * DownloadQueue alone, with no activity or server.
 */
package cn.elvetro.manga.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.elvetro.manga.hd.ActivityBukaReader;
import cn.elvetro.manga.hd.AppHost;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.hd.ReaderTest;
import cn.elvetro.manga.hd.view.HDActivityDownloadManager;
import cn.elvetro.manga.hd.view.HDActivityMangaDetail;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.DownloadInfo;
import cn.elvetro.manga.logic.DownloadInfoDao;
import stubs.server.MangaServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadManagerTest {
    private AppHost host;
    /**
     * Kept so a test can stop it and prove that later reading uses only local files.
     */
    private MangaServer server;

    @Before
    public void setUp() {
        host = new AppHost();
        server = AppHost.startServer();
    }

    /** Settles until every listed chapter has left the queue (status 3 done, 4 stopped, 5 failed). */
    private void awaitDownloads(int mid, int... cids) {
        // Gives up silently after 100 rounds of host.settle, so a download that never ends shows
        // up as a failed status assertion in the caller rather than here.
        for (int round = 0; round < 100; round++) {
            host.settle(200, 1000);
            boolean done = true;
            for (int cid : cids) {
                DownloadInfo info = DownloadInfoDao.getInstance().findInfo(mid, cid);
                // A missing record counts as unfinished, and the &= lets one unfinished chapter
                // keep done false: for chapters 1 and 2 with statuses 3 and 2, done ends false and
                // another round runs.
                done &= info != null && info.status >= 3;
            }
            if (done)
                return;
        }
    }

    private static int status(int mid, int cid) {
        // A chapter with no record makes this throw NullPointerException instead of returning a
        // status.
        return DownloadInfoDao.getInstance().findInfo(mid, cid).status;
    }

    private String lastNotice() {
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both the finished notice and the paused notice are read under id 0, so this gives
        // whichever was posted last.
        Notification n = shadowOf(nm).getNotification(0);
        return shadowOf(n).getContentText().toString();
    }

    private Activity openDownloadManager(int mid, String name) {
        Activity a = host.start(new Intent(host.app, HDActivityDownloadManager.class)
                .putExtra("extra_mangaid", mid).putExtra("extra_manganame", name));
        host.settle(300, 5000);
        return a;
    }

    private void clickChapter(Activity a, int cid) {
        // A one-slot array serves as the out parameter ReaderTest.findChapter fills; if no view
        // matches, the slot stays null and performClick throws.
        View[] chapter = new View[1];
        ReaderTest.findChapter(a.getWindow().getDecorView(), cid, chapter);
        chapter[0].performClick();
    }

    private void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(300, 5000);
    }

    @Test
    public void batchDownloadFromTheDetailIsReadOfflineFromTheDownloadManager() {
        Activity detail = host.start(new Intent(host.app, HDActivityMangaDetail.class).putExtra("mid", 1001).putExtra("mname", "Harbor Lights"));
        host.settle(300, 10000);
        // The edit bar is clicked before the chapter views, then the download bar; the dialog that
        // follows is confirmed to start the batch.
        detail.findViewById(R.id.detail_bottom_edit_layout).performClick();
        clickChapter(detail, 1);
        clickChapter(detail, 2);
        detail.findViewById(R.id.detail_bottom_download_layout).performClick();
        confirmDialog();
        awaitDownloads(1001, 1, 2);

        assertEquals(3, status(1001, 1));
        assertEquals(3, status(1001, 2));
        // each chapter is one pack, fetched through the server's URL filter and checked by CRC
        String[] files = new File(AppPaths.getDownloadDir(1001)).list();
        Arrays.sort(files);
        assertEquals("[1.buka, 2.buka, chaporder.dat]", Arrays.toString(files));
        assertEquals("All downloads finished", lastNotice());

        // With the server gone, anything the manager or reader still shows must come from the
        // download folder.
        server.stop();
        Activity manager = openDownloadManager(1001, "Harbor Lights");
        ListView list = (ListView) manager.findViewById(R.id.list_view);
        // One row for each downloaded chapter.
        assertEquals(2, list.getChildCount());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.progress_text)).getText().toString().endsWith("Downloaded"));
        list.getChildAt(0).findViewById(R.id.item_layout).performClick();
        host.settle(1000, 20000);
        ActivityBukaReader reader = (ActivityBukaReader) host.front();
        ReaderTest.assertPage(reader, 2, 1001, 1, 1);
        // Four page-down presses, each followed by a settle, must carry the reader past the end of
        // the first chapter into the second, with the server still stopped.
        for (int page = 1; page <= 4; page++) {
            reader.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
            host.settle(500, 10000);
        }
        ReaderTest.assertPage(reader, 2, 1001, 2, 1);
    }

    @Test
    public void stoppedPageByPageDownloadResumesAndIsReadFromItsFolder() {
        // a chapter that was stopped while it came page by page (entry type 1)
        DownloadInfoDao.getInstance().open(host.app);
        // The record is written straight into the DAO, which is opened first, so the manager finds
        // a stopped chapter without any earlier download having run.
        DownloadInfoDao.getInstance().insertInfo(1002, 1, 0, 0, 4, "Sky Cartographer", "Ch 1", 1, null, 1);
        Activity manager = openDownloadManager(1002, "Sky Cartographer");
        Button action = (Button) manager.findViewById(R.id.action_button);
        assertEquals("Start all", action.getText().toString());
        action.performClick();
        awaitDownloads(1002, 1);

        assertEquals(3, status(1002, 1));
        String[] files = new File(AppPaths.getDownloadSubDir(1002, 1)).list();
        Arrays.sort(files);
        // Unlike the batch test's one pack per chapter, this entry ends as separate page files in
        // a chapter subfolder plus an index.
        assertEquals("[1.png.view, 2.png.view, 3.png.view, index2.dat]", Arrays.toString(files));

        server.stop();
        ((ListView) manager.findViewById(R.id.list_view)).getChildAt(0).findViewById(R.id.item_layout).performClick();
        host.settle(1000, 20000);
        ReaderTest.assertPage(host.front(), 2, 1002, 1, 1);
    }

    @Test
    public void onAMobileNetworkADownloadWaitsUntilAllowedThisTime() {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED));
        // The broadcast and the looper idle let the app learn of the mobile network before the
        // download is added.
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // The download is queued through the service's binder instead of through any screen.
        DownloadManagerApi api = ((ServiceProvider) host.service.get().onBind(new Intent())).getManagerApi();
        assertTrue(api.addDownload(1003, 1, "Lunch Break Heroes", "Ch 1", "", 1));
        awaitDownloads(1003, 1);
        // The chapter is stopped, not failed, and stays that way until the user allows this
        // network.
        assertEquals(4, status(1003, 1));
        assertEquals("Downloads paused: downloading is not allowed on the current network", lastNotice());

        // Start all asks once whether to download over this network
        Activity manager = openDownloadManager(1003, "Lunch Break Heroes");
        // Start all asks about the mobile network, and confirming lets this download go ahead over
        // it.
        manager.findViewById(R.id.action_button).performClick();
        confirmDialog();
        awaitDownloads(1003, 1);
        assertEquals(3, status(1003, 1));
        assertEquals("All downloads finished", lastNotice());
    }

    @Test
    public void resumingOneStoppedChapterLeavesTheMangasOtherChaptersStopped() {
        DownloadQueue queue = new DownloadQueue();
        for (int cid = 1; cid <= 2; cid++) {
            // Fully qualified because the logic package's DownloadInfo is the one imported above.
            cn.elvetro.manga.service.DownloadInfo task = new cn.elvetro.manga.service.DownloadInfo();
            task.mangaId = 1001;
            task.chapterId = cid;
            queue.enqueue(task);
        }
        // Stops both chapters of the manga, which the status of chapter 1 below must still show.
        queue.cancelByManga(1001);
        assertTrue(queue.resumeItem(1001, 2));
        assertEquals(4, queue.getItem(1001, 1).status);
        assertEquals(1, queue.getItem(1001, 2).status);
    }
}
