/*
 * Opens HDActivityMain and checks the home sections, the banner, the category tab with its sort
 * tabs, and the search box with its suggestions and results. views walks a view tree depth first
 * and collects the TextViews with one id, and texts turns them into strings in that same order, so
 * the list assertions follow the layout order. tap clicks, settles and returns the activity now in
 * front, while assertDetailOpened reads the recorded start intent instead. setUp gives each test a
 * new AppHost, starts the server and resets the cached sort to 0.
 */
package cn.elvetro.manga.hd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.elvetro.common.widget.ViewBukaViewPager;
import cn.elvetro.manga.hd.AppHost;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.hd.ViewSearchAutoComplete;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.MangaInfo;
import cn.elvetro.manga.logic.PageItem;

/** The main screen's home and category tabs and its search box, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class BrowseTest {
    /**
     * A new host for each test, made in setUp.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        AppHost.startServer();
        // The chosen sort is kept in memory for the app's life: each test starts a fresh app.
        AppPreferences.getInstance().setCachedValue(0);
    }

    /**
     * The page extra picks the starting tab; main(0) opens on the view that holds HDViewMangaHome.
     */
    private Activity main(int page) {
        Activity main = host.start(new Intent(host.app, HDActivityMain.class).putExtra("page", page));
        host.settle(300, 10000);
        return main;
    }

    /** Taps v, lets the app start what it asks for and returns the screen on top. */
    private Activity tap(View v) {
        v.performClick();
        host.settle(300, 10000);
        return host.front();
    }

    /**
     * Checks the view itself first, then its children in index order, so texts come out top to
     * bottom as laid out; out is returned so calls can be chained.
     */
    private static List<TextView> views(View v, int id, List<TextView> out) {
        if (v.getId() == id && v instanceof TextView)
            out.add((TextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                views(((ViewGroup) v).getChildAt(i), id, out);
        return out;
    }

    static List<String> texts(View v, int id) {
        List<String> out = new ArrayList<>();
        for (TextView t : views(v, id, new ArrayList<>()))
            out.add(t.getText().toString());
        return out;
    }

    /**
     * The grid adapters hold MangaInfo items, so the cast gives the manga's name at that position.
     */
    private static String name(GridView grid, int position) {
        return ((MangaInfo) grid.getItemAtPosition(position)).name;
    }

    /** The detail screen the app asked to open (taken from the started activities, not started). */
    private static void assertDetailOpened(int mid) {
        // getNextStartedActivity takes the oldest recorded intent off the list, so each opened
        // detail screen needs exactly one call here, in order.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HDActivityMangaDetail.class.getName(), next.getComponent().getClassName());
        // A default of 0 makes a missing mid extra fail the check.
        assertEquals(mid, next.getIntExtra("mid", 0));
    }

    @Test
    public void homeShowsSectionsWhoseMoreAndItemsAndBannerOpenTheirScreens() {
        HDViewMangaHome home = RankPagingTest.find(main(0).getWindow().getDecorView(), HDViewMangaHome.class);
        // The three section titles in their order on the page.
        assertEquals(List.of("Adventure", "Comedy", "Mystery"), texts(home, R.id.title));
        List<String> names = texts(home, R.id.name);
        assertTrue(names.toString(), names.contains("Harbor Lights") && names.contains("Pocket Mystery 7"));

        // The index found in names is valid in the views list because both come from the same
        // traversal.
        TextView harbor = views(home, R.id.name, new ArrayList<>()).get(names.indexOf("Harbor Lights"));
        View cell = harbor;
        // The name label has no click listener of its own, so the loop climbs to the nearest
        // ancestor that has one, the cell.
        while (!cell.hasOnClickListeners())
            cell = (View) cell.getParent();
        cell.performClick();
        assertDetailOpened(1001);

        AutoScrollGallery banner = RankPagingTest.find(home, AutoScrollGallery.class);
        int position = banner.getSelectedItemPosition();
        // The selected position can run past the item count, so it wraps with a modulo: position 7
        // with 3 items gives item 1. The item's name holds the mid as a decimal string.
        int mid = Integer.parseInt(((PageItem) banner.items.get(position % banner.items.size())).name);
        banner.performItemClick(banner.getSelectedView(), position, 0);
        assertDetailOpened(mid);

        // The third "more" action belongs to the third section, "Mystery", and opens its full
        // grid.
        Activity more = tap(views(home, R.id.action, new ArrayList<>()).get(2));
        assertTrue(String.valueOf(more), more instanceof HDActivityMangaCategoryGrid);
        assertEquals("Mystery", ((TextView) more.findViewById(R.id.relativelayout_back)).getText().toString());
        GridView grid = ((HDActivityMangaCategoryGrid) more).grid.getGridView();
        // The more screen lists 36 mangas, with "Quiet Station" first.
        assertEquals(36, grid.getCount());
        assertEquals("Quiet Station", name(grid, 0));
    }

    @Test
    public void homeThatFailsToLoadOffersARetryThatLoadsIt() {
        // Points the app at an address where loading fails, before the main screen starts, so home
        // shows its error box and no names.
        AppHost.useServer("127.0.0.1:1");
        HDViewMangaHome home = RankPagingTest.find(main(0).getWindow().getDecorView(), HDViewMangaHome.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.box_error).getVisibility());
        assertEquals(List.of(), texts(home, R.id.name));

        // The server is back before retrying, and the longer settle gives the reload time to fill
        // the sections.
        AppHost.startServer();
        home.findViewById(R.id.error_retry).performClick();
        host.settle(1500, 10000);
        assertEquals(View.GONE, home.findViewById(R.id.loading_box).getVisibility());
        assertEquals(List.of("Adventure", "Comedy", "Mystery"), texts(home, R.id.title));
    }

    @Test
    public void categoryTabOpensAGroupWhoseSortTabsReorderIt() {
        Activity main = main(0);
        ViewBukaViewPager pager = (ViewBukaViewPager) main.findViewById(R.id.main_viewpager_content);
        // Tab 2 is the category tab, whose grid lists the same three groups.
        tap(pager.getTabbar().getTabAt(2));
        assertEquals(2, pager.getCurrentIndex());
        GridView grid = RankPagingTest.find(main.getWindow().getDecorView(), MangaGridView.class).getGridView();
        assertEquals(List.of("Adventure", "Comedy", "Mystery"), texts(grid, R.id.caption));
        // Position 2 is "Mystery"; the category screen receives "mystery" as its param extra.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        host.settle(300, 10000);
        Activity category = host.front();
        assertTrue(String.valueOf(category), category instanceof HDActivityMangaCategoryGrid);
        assertEquals("mystery", category.getIntent().getStringExtra("param"));
        GridView items = ((HDActivityMangaCategoryGrid) category).grid.getGridView();
        assertEquals("Quiet Station", name(items, 0));

        ViewGroup sorts = (ViewGroup) category.findViewById(R.id.view_pagertabbar);
        assertEquals(List.of("Popular", "Latest"), tabTexts(sorts));
        // The first sort tab starts selected, matching the cached sort reset to 0 in setUp.
        assertTrue(sorts.findViewById(0).isSelected());
        tap(sorts.findViewById(1));
        // Choosing the second sort reorders the same grid, so "Pocket Mystery 1" comes first.
        assertEquals("Pocket Mystery 1", name(items, 0));
        assertTrue(sorts.findViewById(1).isSelected());
    }

    /**
     * Tab views carry ids 0, 1, 2 and so on; the loop stops at the first id that is not found.
     */
    private static List<String> tabTexts(ViewGroup tabbar) {
        List<String> out = new ArrayList<>();
        for (int i = 0; tabbar.findViewById(i) != null; i++)
            out.add(((TextView) tabbar.findViewById(i)).getText().toString());
        return out;
    }

    @Test
    public void searchBoxSuggestsAndSearchesAndANoMatchShowsRecommendations() {
        Activity main = main(0);
        TextView box = (TextView) main.findViewById(R.id.searchBarKeywords);
        // Setting the text starts the suggestion lookup, and settle lets it finish before the
        // popup is checked.
        box.setText("pocket");
        host.settle(300, 10000);
        ViewSearchAutoComplete suggestions = (ViewSearchAutoComplete) main.findViewById(R.id.search_edit);
        assertTrue(suggestions.isShowing());
        assertEquals("Pocket Mystery 1", suggestions.getAdapter().getItem(0).toString());

        // The search action opens HDActivitySearchResult with the keyword as its title.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle(300, 10000);
        Activity result = host.front();
        assertTrue(String.valueOf(result), result instanceof HDActivitySearchResult);
        assertEquals("pocket", ((TextView) result.findViewById(R.id.title_close)).getText().toString());
        GridView grid = ((HDActivitySearchResult) result).grid.getGridView();
        assertEquals(36, grid.getCount());
        assertEquals(View.GONE, result.findViewById(R.id.empty_layout).getVisibility());

        // A second search from the results screen reuses the same activity and grid, which is why
        // the old grid reference is read again below.
        TextView again = (TextView) result.findViewById(R.id.searchBarKeywords);
        again.setText("zebra");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle(300, 10000);
        assertEquals("zebra", ((TextView) result.findViewById(R.id.title_close)).getText().toString());
        // With no match, the empty layout shows and the grid is refilled with other mangas, led by
        // "Lunch Break Heroes".
        assertEquals(View.VISIBLE, result.findViewById(R.id.empty_layout).getVisibility());
        assertEquals("Lunch Break Heroes", name(grid, 0));
    }
}
