/*
 * Tests the rank tab's paging against the test server. The first page holds 36 items, and pulling
 * past the end loads 9 more, for 45. Once the server reports no next page, another pull requests
 * nothing. A failed next page keeps the first page and shows a toast, and covers drawn on screen
 * must stay usable. rankTab() starts the main screen on page 1, and find() locates the grid in its
 * view tree.
 */
package cn.elvetro.manga.hd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.elvetro.manga.hd.AppHost;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.MangaInfo;

/** The rank tab's pull-to-refresh grid pages through the server's ranking (36 a page). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class RankPagingTest {
    private AppHost host;

    /**
     * Depth-first search that returns the first view of the given class, v itself included, or
     * null when there is none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v))
            return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The user jumps to the grid's last row, then drags on upwards past it. */
    private void pullAtEnd(GridView grid) {
        grid.setSelection(grid.getCount() - 1);
        host.settle(200, 5000);
        // The pull only starts from the end of the list, so the last item must really be on screen
        // before dragging.
        assertEquals(grid.getCount() - 1, grid.getLastVisiblePosition());
        long t = SystemClock.uptimeMillis();
        // The finger goes down 50 px above the grid's bottom edge. Ten moves of 30 px then carry
        // it 300 px upward over 500 ms, and it lifts at 600 ms.
        float x = grid.getWidth() / 2f, y = grid.getHeight() - 50;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - 300, 0));
        host.settle(300, 10000);
    }

    private NetMangaGridView rankTab() {
        Activity main = host.start(new Intent(host.app, HDActivityMain.class).putExtra("page", 1));
        host.settle(300, 10000);
        return find(main.getWindow().getDecorView(), NetMangaGridView.class);
    }

    @Test
    public void pullToRefreshGridAsksForNextPageAtItsEndUntilPagingIsOff() {
        host = new AppHost();
        AppHost.startServer();
        NetMangaGridView rank = rankTab();
        GridView grid = rank.getGridView();
        assertEquals(36, grid.getCount());
        // A one-element array lets the anonymous listener count onLoadEnd calls.
        final int[] loads = {0};
        rank.setLoadCallback(new GridLoadListener() {
            public void onLoadStart() {
            }

            public void onLoadEnd() {
                loads[0]++;
            }

            public void onLoadFinish() {
            }
        });

        pullAtEnd(grid);
        assertEquals("one request for the next page", 1, loads[0]);
        assertEquals(45, grid.getCount());
        // Item 44, the last of 45, carries a name that came from the second page.
        assertEquals("45.Pocket Mystery 40", ((MangaInfo) grid.getItemAtPosition(44)).name);

        // The server said there is no next page: reaching the end again asks for nothing.
        pullAtEnd(grid);
        assertEquals(1, loads[0]);
    }

    @Test
    public void aFailedNextPageShowsAToastAndKeepsTheFirst() {
        host = new AppHost();
        AppHost.startServer();
        GridView grid = rankTab().getGridView();
        // Only the next-page request goes to the new address, because the first page was already
        // loaded from the running server.
        AppHost.useServer("127.0.0.1:1");
        pullAtEnd(grid);
        assertEquals(host.app.getString(R.string.grid_load_more_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(36, grid.getCount());
    }

    /** Counts the grid's cells that show a loaded cover, checking that none is recycled. */
    private static int covers(GridView grid) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cover = (ImageView) grid.getChildAt(i).findViewById(R.id.net_manga_grid_adapter_cover);
            if (Boolean.TRUE.equals(cover.getTag(R.id.hdview_tag_1))) {
                assertFalse("cover " + i + " recycled", ((BitmapDrawable) cover.getDrawable()).getBitmap().isRecycled());
                shown++;
            }
        }
        return shown;
    }

    /** Covers loaded for the screen stay usable while the rest of the page's covers arrive. */
    @Test
    public void coversOnScreenAreNotRecycled() {
        host = new AppHost();
        AppHost.startServer();
        GridView grid = rankTab().getGridView();
        // Polls up to 50 times until every visible cell shows a cover. A longer settle then lets
        // the page's remaining covers arrive before every visible cover is checked again.
        for (int i = 0; i < 50 && covers(grid) < grid.getChildCount(); i++)
            host.settle(100, 1000);
        host.settle(500, 5000);
        assertEquals(grid.getChildCount(), covers(grid));
    }
}
