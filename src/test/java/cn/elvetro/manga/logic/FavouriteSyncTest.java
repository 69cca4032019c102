/*
 * Checks favourite syncing between the device and the stub server. A favourite made on the detail
 * screen must reach the server, and a fresh install must pull it back together with one added
 * through the API; a favourite made while the server is unreachable must wait as a sync record
 * until requestSync; and one queued after logout must still arrive. The helpers read the server
 * list through ApiClient and the local shelf and waiting records through their DAOs, opened and
 * closed for each read, while awaitServer and the shelf loop poll with settles for up to 50 rounds
 * because the sync runs in the background.
 */
package cn.elvetro.manga.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elvetro.manga.hd.AppHost;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.hd.view.HDActivityMain;
import cn.elvetro.manga.hd.view.HDActivityMangaDetail;
import cn.elvetro.manga.util.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class FavouriteSyncTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        UserSessionManager.getInstance().logout(host.app);
    }

    /** The sync records kept on the device until the server takes them. */
    private int waitingRecords() {
        SyncInfoDao dao = new SyncInfoDao();
        dao.open(host.app);
        SyncRecord[] records = dao.getAllRecords();
        dao.close();
        // A null result counts as no waiting records.
        return records == null ? 0 : records.length;
    }

    /** The manga on the user's favourites, as the server lists them. */
    private static String serverFavourites(int uid) {
        RequestData_Search list = new ApiClient().getUserFavorList(uid, 0, 24);
        int[] mids = new int[list.items.length];
        for (int i = 0; i < mids.length; i++) mids[i] = list.items[i].mangaId;
        // Sorting makes the result independent of the server's order, giving strings such as
        // "[1001, 1002]".
        Arrays.sort(mids);
        return Arrays.toString(mids);
    }

    /** Lets the app's background sync run until the server shows what is expected. */
    private String awaitServer(int uid, String expected) {
        // Up to 50 rounds; the list is read once more at the end so a failing assertEquals shows
        // what the server actually holds.
        for (int i = 0; i < 50 && !expected.equals(serverFavourites(uid)); i++) host.settle(100, 1000);
        return serverFavourites(uid);
    }

    /**
     * A null shelf gives an empty array, so an empty shelf reads as "[]".
     */
    private String localShelf() {
        HistoryTable2 table = new HistoryTable2();
        table.open(host.app);
        HistoryItem[] items = table.getShelf();
        table.close();
        int[] mids = new int[items == null ? 0 : items.length];
        for (int i = 0; i < mids.length; i++) mids[i] = items[i].mid;
        Arrays.sort(mids);
        return Arrays.toString(mids);
    }

    @Test
    public void favouriteReachesTheServerAndComesBackWithThoseAddedElsewhere() throws Exception {
        new ApiClient().registerUser("ivy", StringUtils.encodePassword("ivy", "secret1"));
        host.logIn("ivy");
        // The session's getType value is used as the server user id for the list queries.
        int uid = UserSessionManager.getInstance().getSession().getType();
        Activity detail = host.start(new Intent(host.app, HDActivityMangaDetail.class)
                .putExtra("mid", 1001).putExtra("mname", "Harbor Lights"));
        host.settle(500, 15000);
        detail.findViewById(R.id.favoriteButton).performClick();
        assertEquals("[1001]", awaitServer(uid, "[1001]"));

        // another device adds one
        JSONArray edit = new JSONArray().put(new JSONObject().put("mid", 1002).put("oper", 1));
        // The session's getTitle value is passed as the acting user, and oper 1 adds manga 1002 as
        // if from another device.
        new ApiClient().getUserFavorList2(UserSessionManager.getInstance().getSession().getTitle(), edit, false);

        // a fresh install: nothing on the device, then the login and the main screen
        detail.finish();
        UserSessionManager.getInstance().logout(host.app);
        // Deleting history.db empties the local shelf, as on a fresh install.
        host.app.deleteDatabase("history.db");
        assertEquals("[]", localShelf());
        host.logIn("ivy");
        host.start(new Intent(host.app, HDActivityMain.class));
        // The main screen's sync must bring both the favourite made here and the one added through
        // the API.
        for (int i = 0; i < 50 && !"[1001, 1002]".equals(localShelf()); i++) host.settle(100, 1000);
        assertEquals("[1001, 1002]", localShelf());
    }

    @Test
    public void aFavouriteAddedOfflineWaitsOnTheDeviceAndGoesOutWithTheNextSync() throws Exception {
        new ApiClient().registerUser("olga", StringUtils.encodePassword("olga", "secret1"));
        host.logIn("olga");
        int uid = UserSessionManager.getInstance().getSession().getType();
        Activity detail = host.start(new Intent(host.app, HDActivityMangaDetail.class)
                .putExtra("mid", 1003).putExtra("mname", "Harbor Lights"));
        host.settle(500, 15000);
        // The configured server is saved so it can be restored once the favourite is queued.
        String server = AppPreferences.getConfigValue("server", "");
        AppHost.useServer("127.0.0.1:9"); // nothing answers there
        detail.findViewById(R.id.favoriteButton).performClick();
        for (int i = 0; i < 50 && waitingRecords() == 0; i++) host.settle(100, 1000);
        // Exactly one record waits for the unreachable server.
        assertEquals(1, waitingRecords());

        AppHost.useServer(server);
        // The server still has nothing, so only the next sync can deliver the record.
        assertEquals("[]", serverFavourites(uid));
        HistorySyncManager.getInstance().requestSync();
        assertEquals("[1003]", awaitServer(uid, "[1003]"));
    }

    @Test
    public void aFavouriteQueuedAsTheUserLogsOutStillReachesTheServer() throws Exception {
        new ApiClient().registerUser("pia", StringUtils.encodePassword("pia", "secret1"));
        host.logIn("pia");
        int uid = UserSessionManager.getInstance().getSession().getType();
        // Logging out first shows that the queued record carries its own user id.
        UserSessionManager.getInstance().logout(host.app);
        HistorySyncManager.getInstance().queueRecord(uid, 1002, 0, 0, 1);
        assertEquals("[1002]", awaitServer(uid, "[1002]"));
        for (int i = 0; i < 50 && HistorySyncManager.getInstance().isRunning(); i++) host.settle(100, 1000);
        // Waits for the sync to stop, then checks it did not switch auto login back on.
        assertFalse(UserSessionManager.getInstance().isAutoLogin());
    }
}
