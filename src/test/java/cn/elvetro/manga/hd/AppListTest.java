/*
 * Starts the hot app list against the server, downloads the first app, and checks the task's total
 * both when the download ends and in a list opened afterwards.
 */
package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elvetro.manga.logic.ApkDownloadTask;

/** The phone version's app lists: an app's download. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    @Test
    public void aHotAppDownloadEndsAndAReopenedListOffersToInstallIt() {
        AppHost host = new AppHost();
        AppHost.startServer();
        ActivityAppList list = (ActivityAppList) host.start(new Intent(host.app, ActivityHotAppList.class));
        host.settle(300, 10000);
        ListView rows = list.listView;
        // The list is measured and laid out by hand at 480x800 so that its first row exists to be
        // clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).findViewById(R.id.app_list_iterm_btn).performClick(); // "Download"
        ApkDownloadTask app = (ApkDownloadTask) list.items.get(0);
        // Settles in short rounds, at most 100 of them, until the task's total reaches 5.
        for (int i = 0; i < 100 && app.total != 5; i++) host.settle(100, 500);
        assertEquals(5, app.total); // downloaded, handed to the installer

        ActivityAppList again = (ActivityAppList) host.start(new Intent(host.app, ActivityHotAppList.class));
        host.settle(300, 10000);
        assertEquals(4, ((ApkDownloadTask) again.items.get(0)).total); // not still running
    }
}
