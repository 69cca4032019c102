package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import cn.elvetro.manga.logic.MangaInfo;
import cn.elvetro.manga.logic.RecomItem;
import cn.elvetro.manga.logic.ShakeStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class SearchTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        ShakeStore.getInstance().setState(host.app, 0);
    }

    private static List<String> names(AdapterView<?> grid) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = (ListAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof MangaInfo ? ((MangaInfo) item).name : ((RecomItem) item).title);
        }
        return names;
    }

    private ActivitySearchResult search(String word) {
        Activity search = host.start(new Intent(host.app, ActivitySearch.class));
        host.settle(300, 10000);
        AppHost.type(search, R.id.EditText_SearchKey, word);
        ((TextView) search.findViewById(R.id.EditText_SearchKey)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle(300, 10000);
        return (ActivitySearchResult) host.front();
    }

    private Activity tap(AdapterView<?> grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        host.settle(300, 10000);
        return host.front();
    }

    @Test
    public void aTypedWordListsItsMangaAndATapOpensTheDetail() {
        ActivitySearchResult result = search("Lights");
        assertEquals("Results for \"lights\"", ((TextView) result.findViewById(R.id.manga_grid_title)).getText().toString());
        GridView grid = result.mangaGrid.getGridView();
        assertEquals(List.of("Harbor Lights"), names(grid));
        Activity detail = tap(grid, 0);
        assertTrue(String.valueOf(detail), detail instanceof ActivityDetail);
        assertEquals(1001, detail.getIntent().getIntExtra("mangaId", 0));
    }

    @Test
    public void backClosesTheSuggestionsFirstThenClearsTheKeyword() {
        ActivitySearch search = (ActivitySearch) host.start(new Intent(host.app, ActivitySearch.class));
        host.settle(300, 10000);
        AppHost.type(search, R.id.EditText_SearchKey, "pocket");
        host.settle(300, 10000);
        assertTrue(search.autoCompleteView.isShowing());
        assertEquals(View.VISIBLE, search.findViewById(R.id.View_Dimming).getVisibility());

        // the back key reaches the keyword box before the keyboard
        search.searchEdit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        search.searchEdit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(search.autoCompleteView.isShowing());
        assertEquals(View.GONE, search.findViewById(R.id.View_Dimming).getVisibility());
        assertEquals("pocket", search.searchEdit.getText().toString());

        search.onBackPressed();
        assertEquals("", search.searchEdit.getText().toString());
        assertFalse(search.isFinishing());
    }

    @Test
    public void aComicShowFoundComesFirstAndOpensTheShow() {
        GridView grid = search("fair").mangaGrid.getGridView();
        assertEquals(List.of("Harbor Comic Fair"), names(grid));
        Activity show = tap(grid, 0);
        assertTrue(String.valueOf(show), show instanceof ActivityComicShow);
        assertEquals(711, show.getIntent().getIntExtra("key_gid", 0));
    }

    @Test
    public void theComicShowListShowsTheShowAndATapOpensIt() {
        Activity list = host.start(new Intent(host.app, ActivityComicShowList.class).putExtra("title", "Comic shows"));
        host.settle(300, 10000);
        AdapterView<?> shows = (AdapterView<?>) list.findViewById(R.id.comic_show_list);
        assertTrue(String.valueOf(shows.getItemAtPosition(0)), String.valueOf(shows.getItemAtPosition(0)).startsWith("Harbor Comic Fair\n"));
        Activity show = tap(shows, 0);
        assertTrue(String.valueOf(show), show instanceof ActivityComicShow);
        assertEquals(711, show.getIntent().getIntExtra("key_gid", 0));
    }

    @Test
    public void aMangaAnotherSiteHoldsOpensItsWebDetailWhoseChaptersOpenThatSite() {
        GridView grid = search("lighthouse").mangaGrid.getGridView();
        assertEquals(List.of("Lighthouse Diaries"), names(grid));
        Activity web = tap(grid, 0);
        assertTrue(String.valueOf(web), web instanceof ActivityDetailWeb);
        assertEquals("Lighthouse Diaries", ((TextView) web.findViewById(R.id.textViewName)).getText().toString());
        List<String> chapters = new ArrayList<>();
        collect(web.findViewById(R.id.web_detail_grid), chapters);
        assertEquals(List.of("Chapters  [5 items]", "Night 1", "Night 2", "Night 3", "Night 4", "Night 5",
                "Volumes  [1 items]", "Volume 1"), chapters.subList(chapters.indexOf("Chapters  [5 items]"), chapters.size()));
        find(web.findViewById(R.id.web_detail_grid), "Night 2").performClick();
        Intent page = shadowOf(host.app).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("key_url"), page.getStringExtra("key_url").endsWith("/outside/5001/2.html"));
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && !(view instanceof Button) && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ViewCategory categories(View view) {
        if (view instanceof ViewCategory) {
            return (ViewCategory) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewCategory found = categories(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Both versions of the tab: each entry opens its screen with its function's parameter. */
    @Test
    public void theSearchTabsEntriesOpenTheirScreens() {
        String grid = "cn.elvetro.manga.hd.view.HDActivityMangaCategoryGrid";
        String[][] entries = {{"All", grid, "param", "all"}, {"Shake", ActivityShake2.class.getName(), null, null},
                {"Recommended", ActivityAppRecomPanel.class.getName(), "pageid", "1"},
                {"Hot games", ActivityHotAppList.class.getName(), null, null},
                {"Comic shows", ActivityComicShowList.class.getName(), null, null}, {"Comedy", grid, "param", "comedy"}};
        for (Class<?> screen : new Class<?>[] {ActivitySearch.class, ActivitySearch2.class}) {
            Activity search = host.start(new Intent(host.app, screen));
            host.settle(300, 10000);
            ViewCategory categories = categories(search.getWindow().getDecorView());
            for (String[] entry : entries) {
                View item = find(categories, entry[0]);
                if (item instanceof Button) {
                    item.performClick();
                } else {
                    int position = categories.getPositionForView(item);
                    categories.performItemClick(item, position, position);
                }
                Intent opened = shadowOf(host.app).getNextStartedActivity();
                assertEquals(entry[0], entry[1], opened.getComponent().getClassName());
                if (entry[2] != null) {
                    assertEquals(entry[0], entry[3], String.valueOf(opened.getExtras().get(entry[2])));
                }
            }
        }
    }

    @Test
    public void aRecommendationPanelListsItsItemsAndATapOpensTheManga() {
        Activity panel = host.start(new Intent(host.app, ActivityAppRecomPanel.class).putExtra("pageid", 1)
                .putExtra("title", "Recommended").putExtra("func", 102).putExtra("param", "1"));
        host.settle(300, 10000);
        assertEquals("Recommended", ((TextView) panel.findViewById(R.id.title)).getText().toString());
        GridView grid = (GridView) panel.findViewById(R.id.recom_grid);
        assertEquals(List.of("Lunch Break Heroes", "Harbor Lights", "Quiet Station"), names(grid).subList(0, 3));
        Activity detail = tap(grid, 1);
        assertTrue(String.valueOf(detail), detail instanceof ActivityDetail);
        assertEquals(1001, detail.getIntent().getIntExtra("mangaId", 0));
    }

    @Test
    public void theHotListTitlesItsTabAndATapOpensTheManga() {
        ActivitySubTab tabs = (ActivitySubTab) host.start(new Intent(host.app, ActivitySubTab.class));
        host.settle(300, 10000);
        Activity hot = tabs.getLocalActivityManager().getCurrentActivity();
        assertTrue(String.valueOf(hot), hot instanceof ActivityHot);
        assertEquals("Hot", ((Button) tabs.findViewById(R.id.btnTab1)).getText().toString());
        GridView grid = (GridView) hot.findViewById(R.id.recom_grid);
        assertEquals(List.of("Lunch Break Heroes", "Harbor Lights", "Quiet Station"), names(grid).subList(0, 3));
        Activity detail = tap(grid, 0);
        assertTrue(String.valueOf(detail), detail instanceof ActivityDetail);
        assertEquals(1003, detail.getIntent().getIntExtra("mangaId", 0));
    }

    @Test
    public void aShakeBringsUpMangaNotReadYetAndATapOpensOne() {
        ShakeStore.getInstance().setState(host.app, 3);
        ActivityShake2 shake = (ActivityShake2) host.start(new Intent(host.app, ActivityShake2.class));
        host.settle(300, 10000);
        // a shake counts a second after the last one (the clock starts near 0 here)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shake.onShake();
        host.settle(300, 10000);
        ViewGroup items = (ViewGroup) shake.findViewById(R.id.shake_recommend_list);
        assertEquals(3, items.getChildCount());
        View first = items.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.shake_recommend_item_title)).getText().toString();
        first.performClick();
        host.settle(300, 10000);
        Activity detail = host.front();
        assertTrue(String.valueOf(detail), detail instanceof ActivityDetail);
        assertEquals(name, ((TextView) detail.findViewById(R.id.textViewName)).getText().toString());
    }
}
