/*
 * Drives the settings screen under Robolectric on a 1280 by 800 tablet configuration by clicking
 * preference rows by position, then checks what the app stores, deletes or shows. Each test starts
 * HDActivitySetting through AppHost, gets one fragment's preference ListView from page and clicks
 * its rows with click, which settles the host afterwards so dialogs, toasts and stored values are
 * in place before the assertions read them. The stub server started for each test instance serves
 * the pack download and the login, and tearDown logs out the shared session so one test's login
 * does not carry into the next.
 */
package cn.elvetro.manga.hd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.elvetro.manga.hd.AppHost;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.DownloadInfo;
import cn.elvetro.manga.logic.DownloadInfoDao;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.StringUtils;
import stubs.server.MangaServer;

/** The settings screen: download folder, mobile data, clearing the cache, scanning downloads, updates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class SettingsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own host and server.
     */
    private final AppHost host = new AppHost();
    private final MangaServer server = AppHost.startServer();

    @After
    public void tearDown() {
        // UserSessionManager is a singleton, so without this logout a login made in one test would
        // still be active in the next.
        UserSessionManager.getInstance().logout(host.app);
    }

    @Test
    public void generalSettingsSetFolderMobileDataAndClearTheCache() throws Exception {
        Activity settings = host.start(new Intent(host.app, HDActivitySetting.class));
        ListView prefs = page(settings, FragmentGeneralPreference.class);
        click(prefs, 0); // "Download folder": the last option lets the user type a path
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // The last item of the folder options opens a second dialog where a path can be typed.
        shadowOf(options).clickOnItem(shadowOf(options).getItems().length - 1);
        // The latest dialog is now the text-entry one, not the options list.
        AlertDialog typed = ShadowAlertDialog.getLatestAlertDialog();
        File books = new File(AppPaths.getExternalRoot(), "Books");
        books.mkdirs();
        ((EditText) shadowOf(typed).getView()).setText(books.getPath() + "/");
        typed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(200, 3000);
        // The path was typed with a trailing slash, but the stored value must be the same path
        // without it.
        assertEquals(books.getPath(), AppPreferences.getInstance().getDownloadAppPath());
        // The row's own text must end with the new folder path.
        assertTrue(prefs.getItemAtPosition(0).toString().endsWith(books.getPath()));

        click(prefs, 1); // read online on mobile data without asking
        click(prefs, 2); // download on mobile data without asking
        assertEquals(1, AppPreferences.getMobNetworkOnLineType(host.app));
        assertEquals(1, AppPreferences.getInstance().getMobNetworkDownloadType(host.app));
        click(prefs, 2); // and ask again
        // The same row clicked again gives 4, so on this screen the download setting alternates
        // between 1 and 4.
        assertEquals(4, AppPreferences.getInstance().getMobNetworkDownloadType(host.app));

        // An empty cache file inside a manga's cache folder and an empty thumbnail give the clear
        // something to remove.
        File cached = new File(AppPaths.getCachePath(1001) + "65537/1.jpg.view");
        File thumb = new File(AppPaths.getThumbDir(), "Vol1/1.jpg");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        thumb.getParentFile().mkdirs();
        thumb.createNewFile();
        click(prefs, 3); // "Clear cache"
        // Clearing asks for confirmation first; nothing is removed until the positive button is
        // pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(500, 8000);
        // The whole folder that held the cached file must be gone, not just the file itself.
        assertFalse(cached.getParentFile().exists());
        assertFalse(thumb.exists());
        assertEquals(settings.getString(R.string.cache_cleaned), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findDownloadedMangaRecordsThePacksInTheDownloadFolder() throws Exception {
        Activity settings = host.start(new Intent(host.app, HDActivitySetting.class));
        ListView prefs = page(settings, FragmentGeneralPreference.class);
        // The pack is stored under manga 1001's download folder as 1.buka, filled with the bytes
        // the stub server returns for its .cpk path.
        File pack = new File(AppPaths.getDownloadDir(1001) + "1.buka");
        pack.getParentFile().mkdirs();
        // Files.copy with an InputStream fails if the target already exists, so the pack file must
        // not be there before this copy.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/pack/1001/1.cpk").openStream()) {
            Files.copy(in, pack.toPath());
        }
        click(prefs, 4); // "Find downloaded manga" asks a logged-out user to log in
        assertEquals(settings.getString(R.string.toast_not_login_tip), ShadowToast.getTextOfLatestToast());

        logIn("scanner");
        click(prefs, 4);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        // The expected dialog message is scan_downloads_found formatted with 1 and 1.
        assertEquals(settings.getString(R.string.scan_downloads_found, 1, 1), shadowOf(result).getMessage());
        // The DAO is opened before the query and closed after it.
        DownloadInfoDao.getInstance().open(host.app);
        DownloadInfo[] found = DownloadInfoDao.getInstance().queryByMid(1001);
        DownloadInfoDao.getInstance().close();
        assertEquals(1, found.length);
        // The one record found for manga 1001 has cid 1, the same number as the pack's file name
        // 1.buka.
        assertEquals(1, found[0].cid);
    }

    @Test
    public void aboutChecksTheServerForANewerVersion() {
        Activity settings = host.start(new Intent(host.app, HDActivitySetting.class));
        ((PreferenceActivity) settings).getListView().performItemClick(null, 1, 1); // the "About" header
        // Lets the About page open before page looks for its fragment.
        host.settle(200, 3000);
        // With the stub server, the update check ends in the app_update_latest toast.
        click(page(settings, FragmentAboutPreference.class), 0); // "Check for updates"
        assertEquals(settings.getString(R.string.app_update_latest), ShadowToast.getTextOfLatestToast());
    }

    /** The preference list of the settings page of that class. */
    private ListView page(Activity settings, Class<? extends Fragment> type) {
        // Settling first lets a pending fragment change finish before the fragments are searched.
        host.settle(200, 3000);
        // The first fragment that is an instance of the type wins; a subclass also matches.
        for (Fragment f : settings.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // The fragment's preference rows are in the ListView with the platform id
                // android.R.id.list.
                return (ListView) f.getView().findViewById(android.R.id.list);
            }
        }
        // Throwing AssertionError makes a missing page fail the test, with the fragment type in
        // the message.
        throw new AssertionError(type + " not shown");
    }

    /**
     * The position is passed as both the row position and its id, and the settle afterwards lets
     * the row's dialog, toast or stored value appear before the caller checks it.
     */
    private void click(ListView prefs, int position) {
        prefs.performItemClick(null, position, position);
        host.settle(500, 10000);
    }

    /**
     * Registers the user through the API with an encoded password, then logs in through the real
     * login screen by typing the plain password.
     */
    private void logIn(String name) {
        new ApiClient().registerUser(name, StringUtils.encodePassword(name, "secret1"));
        Activity login = host.start(new Intent(host.app, HDActivityLogin.class));
        ((EditText) login.findViewById(R.id.login_username)).setText(name);
        EditText password = (EditText) login.findViewById(R.id.login_password);
        password.setText("secret1");
        shadowOf(login).setCurrentFocus(password); // the screen hides the keyboard of the focused field
        login.findViewById(R.id.login_button_login_enter).performClick();
        host.settle(300, 10000);
        // If the login did not succeed, the test fails here and not at a later, less clear
        // assertion.
        assertTrue(UserSessionManager.getInstance().isLoggedIn());
    }
}
