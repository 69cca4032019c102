/*
 * Checks the manga detail screen against the test server's data for ids 1001 and 1002. Covered are
 * the header texts, the chapter list and the reader it starts, favourites kept in HistoryTable2
 * and listed on the main screen, and the contributors page with its web link. setUp starts the
 * server and records its address for comparing links. open() starts the screen with the "mid" and
 * "mname" extras and settles before returning it.
 */
package cn.elvetro.manga.hd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.elvetro.manga.hd.ActivityBukaReader;
import cn.elvetro.manga.hd.AppHost;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.HistoryTable2;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class MangaDetailTest {
    private AppHost host;
    private String server;

    @Before
    public void setUp() {
        host = new AppHost();
        server = "127.0.0.1:" + AppHost.startServer().port();
    }

    private HDActivityMangaDetail open(int mid, String name) {
        Activity a = host.start(new Intent(host.app, HDActivityMangaDetail.class).putExtra("mid", mid).putExtra("mname", name));
        host.settle(300, 10000);
        return (HDActivityMangaDetail) a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean favourite(Activity a, int mid) {
        // Opens the history table on the activity, asks about the id, and closes the table in
        // finally, even if isFavorite throws.
        HistoryTable2 t = new HistoryTable2();
        assertTrue(t.open(a));
        try {
            return t.isFavorite(mid);
        } finally {
            t.close();
        }
    }

    @Test
    public void chaptersShowTheUpdateTimeAndAChapterTapStartsTheReader() {
        HDActivityMangaDetail detail = open(1001, "Harbor Lights");
        assertEquals("Harbor Lights", text(detail, R.id.detail_title));
        assertEquals("5400 readers", text(detail, R.id.detail_popular));
        View root = detail.getWindow().getDecorView();
        assertEquals(List.of("Chapters"), BrowseTest.texts(root, R.id.text1));
        // The update time, not a "waiting" spinner.
        assertEquals(List.of("Updated 2014-11-20 10:00:00"), BrowseTest.texts(root, R.id.text2));
        assertEquals(View.GONE, detail.infoView.findViewById(R.id.progress).getVisibility());

        // Chapters newest first; a tap opens the reader on this manga.
        List<Button> buttons = new ArrayList<>();
        // collect keeps only visible Buttons tagged with an Integer, as the chapter buttons are,
        // and the first one found is expected to be the newest chapter.
        collect(root, buttons);
        assertEquals("The Reef", buttons.get(0).getText().toString());
        // Clearing earlier starts makes getNextStartedActivity return the intent fired by the
        // chapter click.
        shadowOf(host.app).clearNextStartedActivities();
        buttons.get(0).performClick();
        Intent reader = shadowOf(host.app).getNextStartedActivity();
        assertEquals(ActivityBukaReader.class.getName(), reader.getComponent().getClassName());
        assertEquals(1001, reader.getIntExtra("mid", 0));
    }

    @Test
    public void withoutAMangaIdTheScreenCloses() {
        // As on a device, a screen that finishes in onCreate is destroyed without being resumed.
        ActivityController<HDActivityMangaDetail> c = Robolectric.buildActivity(HDActivityMangaDetail.class,
                new Intent(host.app, HDActivityMangaDetail.class)).create();
        // create() is enough here: without "mid" the screen is already finishing, and destroy
        // follows without any resume.
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    /**
     * Walks the tree depth first, so buttons come out in layout order.
     */
    private static void collect(View v, List<Button> out) {
        if (v instanceof Button && v.getTag() instanceof Integer && v.isShown())
            out.add((Button) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void favouriteIsStoredOnTheShelfAndShownOnTheMineTab() {
        Activity main = host.start(new Intent(host.app, HDActivityMain.class).putExtra("page", 3));
        host.settle(300, 10000);
        // The detail is started from the main screen, so finishing it leads back there.
        main.startActivity(new Intent(main, HDActivityMangaDetail.class).putExtra("mid", 1002).putExtra("mname", "Sky Cartographer"));
        host.settle(300, 10000);
        HDActivityMangaDetail detail = (HDActivityMangaDetail) host.front();
        detail.findViewById(R.id.favoriteButton).performClick();
        assertTrue(favourite(detail, 1002));
        assertEquals("Remove from favorites", text(detail, R.id.favoriteButton));
        detail.finish();
        host.settle(300, 10000);
        // Back on the main screen, as the system brings it to the front again.
        host.activities.get(0).restart().resume();
        host.settle(1000, 10000);
        List<String> mine = BrowseTest.texts(main.getWindow().getDecorView(), R.id.name);
        assertTrue(mine.toString(), mine.contains("Sky Cartographer"));

        // Reopening reads the stored state: the button already offers removal, and a second click
        // takes the entry out of the table.
        detail = open(1002, "Sky Cartographer");
        assertEquals("Remove from favorites", text(detail, R.id.favoriteButton));
        detail.findViewById(R.id.favoriteButton).performClick();
        assertEquals("Add to favorites", text(detail, R.id.favoriteButton));
        assertTrue(!favourite(detail, 1002));
    }

    @Test
    public void contributorsPageListsThemAndItsWebButtonOpensTheirPage() {
        HDActivityMangaDetail detail = open(1001, "Harbor Lights");
        ((HDViewBukaDetailViewPager) detail.findViewById(R.id.viewPagerLayout)).setCurrentItem(2, false);
        host.settle(300, 10000);
        List<String> users = BrowseTest.texts(detail.getWindow().getDecorView(), R.id.umview_name);
        assertEquals(List.of("tidewatcher", "inkfish"), users);

        View web = detail.findViewById(R.id.detail_bottom_web_layout);
        assertEquals(View.VISIBLE, web.getVisibility());
        web.performClick();
        host.settle(300, 10000);
        Activity page = host.front();
        assertTrue(String.valueOf(page), page instanceof HDActivityWebView);
        // Only the start of the URL is compared; more parameters follow the mid.
        assertTrue(page.getIntent().getStringExtra("key_url"),
                page.getIntent().getStringExtra("key_url").startsWith("http://" + server + "/contribute.php?mid=1001&"));
    }
}
