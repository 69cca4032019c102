/*
 * Adds a download through the service's DownloadManagerApi, waits until DownloadInfoDao shows it
 * with status 3, then opens the main screen's download grid and checks the long-press menu. "View
 * details" records a start intent for HDActivityMangaDetail with the manga's mid. "Delete"
 * followed by confirmation removes the database record, the download folder and the grid cell.
 * cellOf finds a cell by the name it shows.
 */
package cn.elvetro.manga.hd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.elvetro.manga.hd.AppHost;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.DownloadInfoDao;
import cn.elvetro.manga.service.DownloadManagerApi;
import cn.elvetro.manga.service.ServiceProvider;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class DownloadGridTest {
    /**
     * Only the child views the grid has created are searched; -1 means no match, which the final
     * check relies on once the cell is gone.
     */
    private static int cellOf(GridView cells, String name) {
        for (int i = 0; i < cells.getChildCount(); i++)
            if (name.equals(((TextView) cells.getChildAt(i).findViewById(R.id.name)).getText().toString()))
                return i;
        return -1;
    }

    @Test
    public void mineTabListsTheDownloadAndItsLongPressMenuOpensDetailsOrDeletesIt() {
        AppHost host = new AppHost();
        AppHost.startServer();
        // Binds the service directly and casts its binder to ServiceProvider to reach the download
        // API.
        DownloadManagerApi api = ((ServiceProvider) host.service.get().onBind(new Intent())).getManagerApi();
        api.addDownload(1004, 1, "The Cat Who Ran the Bakery", "Ch 1", "", 1);
        // Polls for at most 50 rounds, stopping early once the record exists with status 3; if it
        // never does, the checks that follow report the failure.
        for (int i = 0; i < 50 && (DownloadInfoDao.getInstance().findInfo(1004, 1) == null
                || DownloadInfoDao.getInstance().findInfo(1004, 1).status != 3); i++)
            host.settle(200, 1000);

        // Page 3 with page_extra "1" opens the view that holds the download grid.
        Activity main = host.start(new Intent(host.app, HDActivityMain.class).putExtra("page", 3).putExtra("page_extra", "1"));
        host.settle(300, 3000);
        HDViewUserDownloadGrid grid = (HDViewUserDownloadGrid) main.findViewById(R.id.download_grid);
        GridView cells = grid.getGridView();
        int cell = cellOf(cells, "The Cat Who Ran the Bakery");
        assertTrue(cell >= 0);

        // The listener is called directly, with the cell's index as the position.
        cells.getOnItemLongClickListener().onItemLongClick(cells, cells.getChildAt(cell), cell, 0);
        ShadowAlertDialog menu = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("[View details, Delete]", Arrays.toString(menu.getItems()));
        // Clears earlier starts so the next intent read is the one the menu item records.
        shadowOf(host.app).clearNextStartedActivities();
        menu.clickOnItem(0);
        Intent details = shadowOf(host.app).getNextStartedActivity();
        assertEquals(HDActivityMangaDetail.class.getName(), details.getComponent().getClassName());
        assertEquals(1004, details.getIntExtra("mid", 0));
        shadowOf(host.app).clearNextStartedActivities();

        cells.getOnItemLongClickListener().onItemLongClick(cells, cells.getChildAt(cell), cell, 0);
        // Item 1 asks for deletion, and the positive button of the confirmation carries it out.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(300, 3000);
        assertNull(DownloadInfoDao.getInstance().findInfo(1004, 1));
        assertFalse(new File(AppPaths.getDownloadDir(1004)).exists());
        assertEquals(-1, cellOf(cells, "The Cat Who Ran the Bakery"));
        // Finishing the screen and settling lets its shutdown work run inside the test.
        main.finish();
        host.settle(100, 1000);
    }
}
