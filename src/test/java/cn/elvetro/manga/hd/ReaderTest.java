/*
 * Checks the manga reader under Robolectric with native graphics, so drawing a window into a
 * Bitmap gives real pixels. The stub server colours each page by MangaServer.pageColor(mid, cid,
 * page), and assertPage compares the pixel at a quarter of the screen's width with that colour to
 * tell which page is on screen. Readers are opened by a chapter tap on the detail screen or
 * straight from history by mid, turned through mReader and switched between modes on the settings
 * screen. Their saved position is read back through HistoryTable2.
 */
package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.elvetro.manga.hd.view.HDActivityMangaDetail;
import cn.elvetro.manga.hd.view.HDActivityNetConnectTest;
import cn.elvetro.manga.logic.DownloadInfoDao;
import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.service.DownloadManagerApi;
import cn.elvetro.manga.service.ServiceProvider;
import stubs.server.MangaServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {
    private AppHost host;
    private MangaServer server;

    @Before
    public void setUp() {
        host = new AppHost();
        server = AppHost.startServer();
    }

    /** The colour on screen at (x/4 of the width, mid height), as drawn. */
    private static int colourAt(Activity a, int quarter) {
        View root = a.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // quarter 2 is the centre; 1 and 3 are the middles of the left and right halves, where
        // flip mode shows its two pages, e.g. x = 320 and 960 on a 1280-pixel-wide window.
        return b.getPixel(root.getWidth() * quarter / 4, root.getHeight() / 2);
    }

    /** The page on screen is page `page` of the chapter as the server coloured it (pages are decoded as RGB 565). */
    public static void assertPage(Activity a, int quarter, int mid, int cid, int page) {
        int want = MangaServer.pageColor(mid, cid, page), got = colourAt(a, quarter);
        // Shifts 0, 8 and 16 pick blue, green and red, and alpha is ignored; a tolerance of 8 per
        // channel covers RGB 565, which keeps only 5 bits of red and blue and 6 of green, so each
        // 8-bit value can come back up to 7 off.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(String.format("chapter %d page %d: want %06x, got %06x", cid, page, want, got & 0xffffff),
                    Math.abs((want >> shift & 0xff) - (got >> shift & 0xff)) <= 8);
        }
    }

    public static void findChapter(View v, int cid, View[] out) {
        // Every shown view whose tag is the Integer cid is stored, so the last one in depth-first
        // order wins; if none matches, out[0] keeps what it had.
        if (v.getTag() instanceof Integer && (Integer) v.getTag() == cid && v.isShown())
            out[0] = v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                findChapter(((ViewGroup) v).getChildAt(i), cid, out);
    }

    private ActivityBukaReader readFromDetail(int mid, String name, int cid) {
        Activity detail = host.start(new Intent(host.app, HDActivityMangaDetail.class).putExtra("mid", mid).putExtra("mname", name));
        host.settle(300, 10000);
        View[] chapter = new View[1];
        findChapter(detail.getWindow().getDecorView(), cid, chapter);
        chapter[0].performClick();
        host.settle(1000, 20000);
        return (ActivityBukaReader) host.front();
    }

    private void turn(ActivityBukaReader reader, boolean next) {
        // Turns go straight to the reader's mReader, not through touches, so they need no screen
        // coordinates.
        if (next)
            reader.mReader.nextPage();
        else
            reader.mReader.previousPage();
        host.settle(500, 10000);
    }

    /** Closes the screen on top (the host's list keeps only screens still alive). */
    private void back() {
        host.front().finish();
        host.settle(300, 5000);
        host.activities.removeIf(c -> c.get().isDestroyed());
    }

    private static HistoryItem history(android.content.Context a, int mid) {
        HistoryTable2 t = new HistoryTable2();
        // The table must open; it is closed in finally even when getById throws.
        assertTrue(t.open(a));
        try {
            return t.getById(mid);
        } finally {
            t.close();
        }
    }

    @Test
    public void chapterTapShowsTheServersPagesTurnsIntoTheNextChapterAndResumesThere() {
        ActivityBukaReader reader = readFromDetail(1001, "Harbor Lights", 1);
        assertPage(reader, 2, 1001, 1, 1);
        turn(reader, true);
        assertPage(reader, 2, 1001, 1, 2);
        turn(reader, false);
        assertPage(reader, 2, 1001, 1, 1);
        for (int page = 2; page <= 4; page++)
            turn(reader, true);
        assertPage(reader, 2, 1001, 1, 4);
        // past the last page: the next chapter in the manga's order
        turn(reader, true);
        assertPage(reader, 2, 1001, 2, 1);
        turn(reader, true);
        assertPage(reader, 2, 1001, 2, 2);
        // the position is written half a second after the last turn
        host.settle(1500, 5000);
        reader.finish();
        host.settle(500, 10000);
        HistoryItem h = history(host.app, 1001);
        // The history keeps chapter 2, and the upper 16 bits of clipId must be 1 while page 2 of
        // that chapter is on screen.
        assertEquals(2, h.cid);
        assertEquals(1, h.clipId >> 16);

        // reading again goes on where it stopped
        reader = (ActivityBukaReader) host.start(new Intent(host.app, ActivityBukaReader.class).putExtra("mid", 1001));
        host.settle(1000, 20000);
        assertPage(reader, 2, 1001, 2, 2);
    }

    @Test
    public void flipModeShowsTwoPagesAndTurnsBothWays() {
        HistoryTable2 t = new HistoryTable2();
        assertTrue(t.open(host.app));
        t.insertAndTrim(1005, "Quiet Station", 1, "", "", 0, "", 0);
        // setReadMode stores a mode for manga 1005 that the reader must pick up when it starts, as
        // readMode equal to 7 below checks.
        t.setReadMode(1005, 7);
        t.close();
        ActivityBukaReader reader = (ActivityBukaReader) host.start(new Intent(host.app, ActivityBukaReader.class).putExtra("mid", 1005));
        host.settle(1000, 20000);
        assertEquals(7, reader.readMode);
        // The left and right halves hold pages 1 and 2; one turn forward moves both by two, to 3
        // and 4.
        assertPage(reader, 1, 1005, 1, 1);
        assertPage(reader, 3, 1005, 1, 2);
        turn(reader, true);
        assertPage(reader, 1, 1005, 1, 3);
        assertPage(reader, 3, 1005, 1, 4);
        turn(reader, false);
        assertPage(reader, 1, 1005, 1, 1);
    }

    /** Picks a mode on the reader's settings screen (as its menu opens it) and goes back. */
    private void chooseMode(ActivityBukaReader reader, int button) {
        // Command 204 opens the settings screen, the same command the menu loop below maps to
        // ActivitySettingRead.
        reader.onMenuCommand(204);
        host.settle(300, 5000);
        host.front().findViewById(button).performClick();
        back();
        host.settle(1000, 20000);
    }

    @Test
    public void clipByClipAndBackKeepsThePageRead() {
        ActivityBukaReader reader = readFromDetail(1001, "Harbor Lights", 1);
        turn(reader, true);
        turn(reader, true);
        // the server's pages are one clip each: clip by clip opens at page 3's clip
        chooseMode(reader, R.id.btn_setting_mode_on_page);
        // Mode 1 comes from the on-page button and mode 2 from the auto button; the page stays
        // page 3 across both switches.
        assertEquals(1, reader.readMode);
        assertPage(reader, 2, 1001, 1, 3);
        chooseMode(reader, R.id.btn_setting_mode_auto);
        assertEquals(2, reader.readMode);
        assertPage(reader, 2, 1001, 1, 3);
        // the same after a jump on the menu's seek bar to a clip not loaded yet
        chooseMode(reader, R.id.btn_setting_mode_on_page);
        // onSelected(1) must land on page 2, so the seek bar index here counts from 0.
        reader.onSelected(1);
        host.settle(1000, 20000);
        assertPage(reader, 2, 1001, 1, 2);
        chooseMode(reader, R.id.btn_setting_mode_auto);
        assertPage(reader, 2, 1001, 1, 2);
    }

    @Test
    public void clipByClipOpensABookmarkPastTheChaptersEndAtItsStart() {
        ActivityBukaReader reader = readFromDetail(1001, "Harbor Lights", 1);
        turn(reader, true);
        chooseMode(reader, R.id.btn_setting_mode_on_page);
        // a bookmark kept at clip 9 of a chapter that now has 4
        reader.onActivityResult(1, 100, new Intent().putExtra("mid", 1001).putExtra("cid", 1).putExtra("clipId", 9));
        host.settle(1000, 20000);
        // The result is passed with request code 1 and result code 100; the reader must show page
        // 1, the chapter's start, rather than its last page.
        assertPage(reader, 2, 1001, 1, 1);
    }

    @Test
    public void aDownloadedChapterOpensOfflineAtPageOne() {
        DownloadManagerApi api = ((ServiceProvider) host.service.get().onBind(new Intent())).getManagerApi();
        assertTrue(api.addDownload(1001, 1, "Harbor Lights", "Ch 1", "", 1));
        // Polls with up to 50 settles, stopping once the chapter's download record reaches status
        // 3 or more.
        for (int i = 0; i < 50 && DownloadInfoDao.getInstance().findInfo(1001, 1).status < 3; i++)
            host.settle(200, 1000);
        // With the server stopped, any page the reader shows must come from the downloaded pack.
        server.stop();
        HistoryTable2 t = new HistoryTable2();
        assertTrue(t.open(host.app));
        // A history row for chapter 1 lets the reader, given only mid, open that chapter.
        t.insertAndTrim(1001, "Harbor Lights", 1, "", "", 0, "", 0);
        t.close();
        // read from the pack, page 1 is ready before the reader's window is up: it must reach the
        // page view without waiting for (or racing) the view's attaching to the window
        ActivityController<ActivityBukaReader> c = Robolectric.buildActivity(ActivityBukaReader.class,
                new Intent(host.app, ActivityBukaReader.class).putExtra("mid", 1001)).create().start().postCreate(null).resume();
        host.settle(1000, 20000);
        assertNotNull(c.get().mReader.getReaderView().getBitmap());
        // visible() attaches the window, after which the page must also be drawn on screen.
        c.visible();
        host.settle(1000, 20000);
        assertPage(c.get(), 2, 1001, 1, 1);
    }

    @Test
    public void menuSavesAndListsABookmarkAndOpensItsScreens() {
        ActivityBukaReader reader = readFromDetail(1002, "Sky Cartographer", 1);
        // Command 400 saves a bookmark and 401 opens the bookmark list, which must then hold
        // exactly that one entry.
        reader.onMenuCommand(400);
        reader.onMenuCommand(401);
        host.settle(300, 5000);
        Activity bookmarks = host.front();
        assertTrue(bookmarks instanceof ActivityBookmark);
        assertEquals(1, ((ListView) bookmarks.findViewById(R.id.list)).getAdapter().getCount());
        back();

        // screens and commands are matched by index: 204 must open ActivitySettingRead and 103
        // HDActivityNetConnectTest.
        Class<?>[] screens = {ActivitySettingRead.class, HDActivityNetConnectTest.class};
        int[] commands = {204, 103};
        for (int i = 0; i < commands.length; i++) {
            reader.onMenuCommand(commands[i]);
            host.settle(300, 5000);
            assertEquals(screens[i], host.front().getClass());
            back();
        }
    }

    @Test
    public void stripKeepsTheBeginningHintWhenMorePagesFollow() {
        EdgeHintPager strip = new EdgeHintPager(host.app);
        strip.setRange(0, 9);
        strip.onLoaded(2, -1, null, null, 0); // nothing before the first page
        strip.setRange(0, 12); // the next chapter's pages follow
        List<String> texts = new ArrayList<>();
        // The anonymous Canvas records every drawText call instead of drawing, so the assertion
        // checks both which hint is drawn and that it is the only text.
        strip.drawPage(new Canvas(Bitmap.createBitmap(800, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        }, -1, new Rect(0, 0, 800, 100), new Paint());
        assertEquals(List.of("This is the beginning"), texts);
    }
}
