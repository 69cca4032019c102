/*
 * Drives the local reader through the folder book list under Robolectric and checks what it keeps:
 * the page a menu jump leaves a book on, the reading mode stored per book path, and the record
 * that startReader writes for each folder and chapter. Each test builds an AppHost, opens the book
 * list on LocalReadingTest.books(), and hands that list activity to startReader. host.settle then
 * runs the looper until the reader the list starts is the front activity. Reading records are
 * checked straight in a LocalTable opened on the application, and each test closes it when done.
 */
package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.SeekBar;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.elvetro.manga.hd.view.HDActivitySelectRead;
import cn.elvetro.manga.hd.view.LocalReadingTest;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.LocalTable;
import cn.elvetro.manga.logic.RecordEntry;

/** The local reader's menu, and the reading record startReader keeps for each book. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityLocalReaderTest {
    /**
     * Opens vol2.zip, jumps to its last page, turns page mode off and leaves through the menu. The
     * menu is opened by a tap at 640,400, the centre of the 1280x800 mdpi screen the class config
     * sets.
     */
    @Test
    public void menuJumpsToAPageStoresTheReadingModeAndLeaves() throws Exception {
        AppHost host = new AppHost();
        File comics = LocalReadingTest.books();
        String zip = new File(comics, "vol2.zip").getPath();
        // A zip path with an empty chapter name opens that archive as the book, so the archive's
        // path is the key for both the stored mode and the reading record checked below.
        ActivityLocalReader.startReader(list(host, comics), zip, "");
        // Waits for 500 ms of quiet on the looper, for up to 8 s, so that the reader is on top
        // before it is tapped.
        host.settle(500, 8000);
        Activity reader = host.front();
        LocalReadingTest.tap(host, reader, 640, 400); // closes the first-run tap-zone tips
        LocalReadingTest.tap(host, reader, 640, 400); // the middle opens the menu
        SeekBar pages = (SeekBar) reader.findViewById(R.id.menu_page_seek);
        // The archive has three pages, so the bar runs from 0 to 2, and progress 2 is the third
        // page, shown as "3/3".
        assertEquals(2, pages.getMax());
        pages.setProgress(2);
        // Setting the progress from code ends no drag, so the stop-tracking callback is called by
        // hand to finish the jump as a lifted finger would.
        shadowOf(pages).getOnSeekBarChangeListener().onStopTrackingTouch(pages);
        LocalReadingTest.tap(host, reader, 640, 400);
        // The third page of the test archive is drawn in RED.
        LocalReadingTest.assertPage(host, reader, LocalReadingTest.RED, "3/3");

        LocalReadingTest.tap(host, reader, 640, 400);
        reader.findViewById(202).performClick(); // "Choose reading mode"
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.pageModeCheck)).setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(300, 3000);
        assertEquals("2", AppPreferences.getConfigValue(zip, ""));
        LocalReadingTest.assertPage(host, reader, LocalReadingTest.RED, "3/3");

        LocalReadingTest.tap(host, reader, 640, 400);
        reader.findViewById(204).performClick(); // "Back to list"
        // Leaving saves the page: picId 2 is the zero-based index of page 3/3.
        assertTrue(reader.isFinishing());
        LocalTable table = new LocalTable();
        table.open(host.app);
        assertEquals(2, table.findByName(zip).picId);
        table.closeDatabase();
    }

    /**
     * The record for a folder keeps its page only while the same chapter is reopened. A new
     * chapter replaces the name and resets picId to 0. A picture path opens its parent folder at
     * that file, and the test expects no start for none.zip.
     */
    @Test
    public void startReaderKeepsThePositionOnlyForTheSameChapter() throws Exception {
        AppHost host = new AppHost();
        File comics = LocalReadingTest.books();
        Activity list = list(host, comics);
        LocalTable table = new LocalTable();
        table.open(host.app);
        // The first start creates the folder's record, and the update then sets page 2 for
        // vol2.zip, so the second start shows whether that page is kept.
        ActivityLocalReader.startReader(list, comics.getPath(), "vol2.zip");
        table.update(comics.getPath(), "vol2.zip", 2);
        ActivityLocalReader.startReader(list, comics.getPath(), "vol2.zip");
        assertEquals(2, table.findByName(comics.getPath()).picId);
        ActivityLocalReader.startReader(list, comics.getPath(), "vol3.rar");
        RecordEntry entry = table.findByName(comics.getPath());
        assertEquals("vol3.rar", entry.chapterName);
        assertEquals(0, entry.picId);
        // a picture opens its folder, starting at that picture
        shadowOf(host.app).clearNextStartedActivities();
        ActivityLocalReader.startReader(list, new File(comics, "Vol1/02.png").getPath(), "");
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(new File(comics, "Vol1").getPath(), started.getStringExtra("mangaPath"));
        assertEquals("02.png", started.getStringExtra("fromFileName"));
        ActivityLocalReader.startReader(list, new File(comics, "none.zip").getPath(), "");
        assertNull(shadowOf(host.app).getNextStartedActivity());
        table.closeDatabase();
    }

    /** The folder's book list, which starts the reader. */
    static Activity list(AppHost host, File folder) {
        // AppHost.start sets the list up through resume and records it in host.activities, so that
        // settle can find it as the front screen and pause it when the reader opens.
        return host.start(new Intent(host.app, HDActivitySelectRead.class).putExtra("key_path", folder.getPath()));
    }
}
