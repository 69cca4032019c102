/*
 * Drives the app's main screen under Robolectric on a 1280x800 dp tablet screen, and in one test a
 * 360x640 dp phone, against the stub manga server started through AppHost. setUp writes two
 * history rows before any screen starts, and the home tab's favourites and history pages are later
 * checked against them. Starts and clicks go through main and tap, which call host.settle
 * afterwards, as the direct touches and scrolls do too, so each check reads the screen once that
 * work has run. The texts helpers flatten a view tree into the strings a user would see.
 */
package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.elvetro.manga.logic.HistoryTable2;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class MainScreenTest {
    private AppHost host;

    /** A manga on the shelf (Sky Cartographer) and one read to its chapter 2 (The Cat Who Ran the Bakery). */
    @Before
    public void setUp() {
        host = new AppHost();
        AppHost.startServer();
        // the user touches the screen: no list item is selected by keys
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
        HistoryTable2 table = new HistoryTable2();
        table.open(host.app);
        // Row 1002 must show on the favourites page; row 1004, written by insertAndTrim, must stay
        // off it and show only on the history page with its chapter title "Ch 2".
        table.insertRecord(1002, "Sky Cartographer", 0, "", 0, "", 0, "", null, null, 0);
        table.insertAndTrim(1004, "The Cat Who Ran the Bakery", 2, "Ch 2", "", 0, "", 0);
        table.close();
    }

    /** The texts a user sees under a view. */
    private static List<String> texts(View v, List<String> out) {
        // isShown is false when the view or any ancestor is hidden, so inactive tabs add nothing;
        // the walk is depth-first with parents first, so list order follows tree order, which the
        // latest grid's ordering check relies on.
        if (v instanceof TextView && v.isShown())
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView(), new ArrayList<>());
    }

    private ActivityMain main(Intent intent) {
        // setClass changes and returns the caller's intent, so extras put on it, such as "detail",
        // reach ActivityMain.
        ActivityMain main = (ActivityMain) host.start(intent.setClass(host.app, ActivityMain.class));
        host.settle(300, 10000);
        return main;
    }

    private void tap(View v) {
        v.performClick();
        host.settle(300, 10000);
    }

    @Test
    public void tabsSwitchAndEachShowsItsContent() {
        ActivityMain main = main(new Intent());
        // the start page is the recommend tab: the featured recommendations of the server, its head
        // item first and a category link last
        ActivityRecommend recommend = (ActivityRecommend) main.getCurrentActivity();
        ViewRecommend featured = (ViewRecommend) recommend.findViewById(R.id.recommend_view);
        assertEquals(46, featured.items.size());
        assertEquals("Lunch Break Heroes", featured.items.get(0).title);
        assertEquals("More mysteries", featured.items.get(45).title);
        // laid out in two columns, the third item under the first; a tap on an item opens its detail
        Rect first = featured.waterfall.getItemRect(0), third = featured.waterfall.getItemRect(2);
        // Item 1 lies right of item 0 and item 2 below item 0 in the same column, which proves two
        // columns whatever the item heights.
        assertTrue(featured.waterfall.getItemRect(1).left > first.right && third.top > first.bottom && third.left == first.left);
        View content = ((ViewGroup) featured.waterfall.getChildAt(0)).getChildAt(1);
        long down = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point, sharing the down time, make a tap rather than
        // a long press.
        content.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, first.centerX(), first.centerY(), 0));
        content.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, first.centerX(), first.centerY(), 0));
        host.settle(300, 10000);
        assertTrue(host.front() instanceof ActivityDetail);
        assertEquals(1003, host.front().getIntent().getIntExtra("mangaId", 0));
        host.front().finish();
        host.settle(300, 10000);

        tap(recommend.findViewById(R.id.recommend_latest));
        List<String> latest = texts(recommend.findViewById(R.id.latest_grid), new ArrayList<>());
        assertTrue(latest.toString(), latest.indexOf("Lunch Break Heroes") < latest.indexOf("Harbor Lights"));

        // the rankings load their second page once the list is scrolled to its end
        tap(recommend.findViewById(R.id.recommend_ranking));
        ViewNetMangaList ranking = (ViewNetMangaList) recommend.findViewById(R.id.ranking_list);
        // The first page holds 36 items and scrolling to the last row must bring the total to 45;
        // a second scroll to the end adds nothing and shows the end footer.
        assertEquals(36, ranking.items.size());
        ListView rows = (ListView) ranking.findViewById(R.id.list);
        rows.setSelection(rows.getCount() - 1);
        host.settle(300, 10000);
        assertEquals(45, ranking.items.size());
        rows.setSelection(rows.getCount() - 1);
        host.settle(300, 10000);
        List<String> end = texts(ranking, new ArrayList<>());
        assertTrue(end.toString(), end.contains("Pocket Mystery 40") && end.contains("No more items"));

        // home: the favourites, then the history by its tab button
        tap(main.findViewById(R.id.home));
        ActivityHome home = (ActivityHome) main.getCurrentActivity();
        // ActivityHome shows its pages as inner activities, so the shelf is read from its current
        // one.
        List<String> shelf = texts(home.getCurrentActivity());
        assertTrue(shelf.toString(), shelf.contains("Sky Cartographer") && !shelf.contains("The Cat Who Ran the Bakery"));
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN reaches the view with id 1: the test expects the history page to open
        // on the press alone.
        home.findViewById(1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        host.settle(300, 10000);
        List<String> history = texts(home.getCurrentActivity());
        assertTrue(history.toString(), history.contains("The Cat Who Ran the Bakery") && history.contains("Ch 2"));

        // more: the about screen
        tap(main.findViewById(R.id.more));
        tap(main.getCurrentActivity().findViewById(R.id.about));
        // The about screen opens as its own activity, so it is checked as the front one rather
        // than through main.getCurrentActivity.
        assertTrue(host.front() instanceof ActivityBukaInfo2);
    }

    @Test
    public void detailExtraOpensTheMangaDetail() {
        main(new Intent().putExtra("detail", 1001));
        Activity detail = host.front();
        assertTrue(detail instanceof ActivityDetail);
        assertEquals(1001, detail.getIntent().getIntExtra("mangaId", 0));
    }

    /** On a phone the pages are lists; a long press takes a manga off the shelf. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void smallScreenListsTheShelfAndTakesAMangaOff() {
        ActivityMain main = main(new Intent());
        tap(main.findViewById(R.id.home));
        Activity favorites = ((ActivityHome) main.getCurrentActivity()).getCurrentActivity();
        AbsListView list = (AbsListView) ((ViewGroup) favorites.findViewById(R.id.favorite_content)).getChildAt(0);
        assertTrue(list instanceof ViewFavoriteList);
        assertTrue(texts(favorites).contains("Sky Cartographer"));
        // The long-click listener is called directly with position 0, so no press timing is
        // involved; it must open a confirm dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(300, 10000);
        List<String> shelf = texts(favorites);
        assertTrue(shelf.toString(), !shelf.contains("Sky Cartographer") && shelf.contains("You have not added any favorites yet"));
    }
}
