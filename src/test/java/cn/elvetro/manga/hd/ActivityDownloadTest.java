/*
 * Exercises the download list and the per-manga chapter manager against the local test server and
 * the download service bound in setUp. Each test either queues a chapter through the service's
 * manager API or writes a stopped record straight into the download table. It then drives the
 * screens and checks the rows, the dialogs, the stored record and the downloaded file. tearDown
 * deletes manga 1005 through the same API so records and files do not carry into the next test,
 * and the last test checks the table upgrade on a scratch database alone.
 */
package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.DownloadDbHelper;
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
        // onBind is called directly on the service, and its binder is cast to ServiceProvider to
        // reach the manager API without a real bind.
        api = ((ServiceProvider) host.service.get().onBind(new Intent())).getManagerApi();
    }

    @After
    public void tearDown() {
        api.deleteManga(1005);
    }

    /** Settles until the chapter has left the queue (3 done, 4 stopped, 5 failed). */
    private int awaitDownload(int mid, int cid) {
        // Polls for up to 100 rounds. A status of 3 or more means the chapter has left the queue,
        // and -1 reports that it never did, which fails any status assertion.
        for (int round = 0; round < 100; round++) {
            host.settle(200, 1000);
            DownloadInfo info = DownloadInfoDao.getInstance().findInfo(mid, cid);
            if (info != null && info.status >= 3)
                return info.status;
        }
        return -1;
    }

    /** A chapter whose download was stopped earlier. */
    private void stopped(String manga) {
        DownloadInfoDao.getInstance().open(host.app);
        // The manga name is the caller's, so one test stores the title and another only the id
        // string "1005".
        DownloadInfoDao.getInstance().insertInfo(1005, 1, 0, 0, 4, manga, "Ch 1", 0, null, 1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void queuedChapterIsListedShownFinishedAndItsChaptersOpen() {
        assertTrue(api.addDownload(1005, 1, "Quiet Station", "Ch 1", "", 1));
        Activity downloads = host.start(new Intent(host.app, ActivityDownload.class));
        host.settle(100, 1000);
        ListView list = (ListView) downloads.findViewById(R.id.downloadlistView);
        // The manga row is listed while the chapter is still queued; its status text is checked
        // only after awaitDownload sees status 3.
        assertEquals("Quiet Station", text(list.getChildAt(0), R.id.title));
        assertEquals(3, awaitDownload(1005, 1));
        host.settle(300, 3000);
        assertEquals("1 chapters downloaded", text(list.getChildAt(0), R.id.downloadlistStatusText));
        assertEquals("All downloads finished", text(downloads.getWindow().getDecorView(), R.id.download_alert_note));

        // Tapping the manga row opens its chapter manager. In the expandable list, child 0 is the
        // group header with the title and child 1 is the chapter row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.settle(300, 5000);
        ActivityDownloadManager manager = (ActivityDownloadManager) host.front();
        ExpandableListView chapters = (ExpandableListView) manager.findViewById(R.id.downloadmanager_listView);
        assertEquals("Quiet Station", ((TextView) chapters.getChildAt(0)).getText().toString());
        assertEquals("Ch 1", text(chapters.getChildAt(1), R.id.downloaditem_title));
        assertTrue(text(chapters.getChildAt(1), R.id.textProgess).endsWith("Downloaded"));
    }

    @Test
    public void managerDownloadsAChapterFromItsBoxAndDeletesTheSelectedOne() {
        stopped("Quiet Station");
        ActivityDownloadManager manager = (ActivityDownloadManager) host.start(new Intent(host.app, ActivityDownloadManager.class)
                .putExtra("downLoadMarMangaId", 1005).putExtra("downLoadMarMangaTitle", "Quiet Station"));
        host.settle(300, 3000);
        ExpandableListView chapters = (ExpandableListView) manager.findViewById(R.id.downloadmanager_listView);
        // The stored stopped status shows as Paused. Tapping the row's check box then starts the
        // chapter again, and it runs to status 3.
        assertTrue(text(chapters.getChildAt(1), R.id.textProgess).endsWith("Paused"));

        // the service's failure report (manga, chapter, result) reaches the chapter's own row
        chapters.getChildAt(1).findViewById(R.id.downloaditem_check).performClick();
        assertEquals(3, awaitDownload(1005, 1));
        host.settle(300, 3000);
        assertTrue(text(chapters.getChildAt(1), R.id.textProgess).endsWith("Downloaded"));

        // After the start button is pressed, the read button is the delete action: it is disabled
        // with nothing checked and enabled once the chapter's box is checked.
        manager.findViewById(R.id.downloadmanager_startButton).performClick();
        host.settle(100, 1000);
        View delete = manager.findViewById(R.id.downloadmanager_readButton);
        assertFalse(delete.isEnabled());
        chapters.getChildAt(1).findViewById(R.id.downloaditem_check).performClick();
        assertTrue(delete.isEnabled());
        delete.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete the selected chapters?", shadowOf(confirm).getMessage().toString());
        // Confirming removes both the record and the chapter's file, and with its only chapter
        // gone the manager finishes.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(300, 5000);
        assertNull(DownloadInfoDao.getInstance().findInfo(1005, 1));
        assertFalse(new File(AppPaths.getDownloadFileName(1005, 1)).exists());
        assertTrue(manager.isFinishing());
    }

    @Test
    public void aMangaListedUnderItsIdGetsItsTitleAndItsMenuDeletesIt() {
        stopped("1005");
        Activity downloads = host.start(new Intent(host.app, ActivityDownload.class));
        host.settle(300, 5000);
        ListView list = (ListView) downloads.findViewById(R.id.downloadlistView);
        // The row shows the title Quiet Station although the record holds only "1005", and the
        // stopped status reads Paused.
        assertEquals("Quiet Station", text(list.getChildAt(0), R.id.title));
        assertEquals("Paused", text(list.getChildAt(0), R.id.downloadlistStatusText));

        list.getChildAt(0).findViewById(R.id.button).performClick();
        ShadowAlertDialog menu = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("[Manage chapters, Resume, Delete]", Arrays.toString(menu.getItems()));
        // Item 2 is Delete. Afterwards the record is gone, the list is empty and the loading
        // layout is visible.
        menu.clickOnItem(2);
        host.settle(300, 3000);
        assertNull(DownloadInfoDao.getInstance().findInfo(1005, 1));
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.loadingLayout).getVisibility());
    }

    /** A version 1 table (no cate, relapath, packcrc, restype) gets the 12 columns records are read with. */
    @Test
    public void aVersion1DownloadTableIsUpgradedToEveryColumn() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The table has eight columns, mid through addtime; upgrading from 1 to 3 must add the
        // four listed above to reach 12.
        db.execSQL("create table tbl_download_info ( mid integer not null, cid integer not null, pos integer not null default(0), "
                + "total integer not null, mname varchar(32 ), cname varchar(256), status integer not null, "
                + "addtime timestamp not null default(datetime('now', 'localtime')), primary key(mid,cid))");
        new DownloadDbHelper(host.app, "tbl_download_info").onUpgrade(db, 1, 3);
        Cursor cursor = db.query("tbl_download_info", null, null, null, null, null, null);
        assertEquals(12, cursor.getColumnCount());
        cursor.close();
        db.close();
    }
}
