package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.elvetro.manga.hd.view.LocalReadingTest;
import cn.elvetro.manga.logic.LocalTable;

/** The older local flow: a folder's mangas, a manga's chapters, and the reader. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalMangaTest {
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item != null)
                names.add(item instanceof File ? ((File) item).getName() : (String) item);
        }
        return names;
    }

    private static Activity tap(AppHost host, ListView list, String name) {
        int at = rows(list).indexOf(name) + list.getHeaderViewsCount();
        list.performItemClick(null, at, at);
        host.settle(500, 8000);
        return host.front();
    }

    @Test
    public void folderListsItsMangasAndAChapterOpensInTheReader() throws Exception {
        AppHost host = new AppHost();
        File comics = LocalReadingTest.books();
        new File(comics.getParentFile(), "Tales.zip").createNewFile();
        Activity mangas = host.start(new Intent(host.app, ActivityLocalManga.class)
                .putExtra("path_key", comics.getParent()));
        host.settle(300, 5000);
        List<String> names = rows((ListView) mangas.findViewById(R.id.manga_list));
        assertTrue(names.toString(), names.contains("Comics") && names.contains("Tales.zip"));
        assertTrue(names.toString(), !names.contains("p.png"));

        Activity chapters = tap(host, (ListView) mangas.findViewById(R.id.manga_list), "Comics");
        assertEquals("Comics", ((TextView) chapters.findViewById(R.id.title)).getText().toString());
        ListView list = (ListView) chapters.findViewById(R.id.mangaChapterList);
        assertEquals(List.of("Vol1", "vol2.zip", "vol3.rar"), rows(list));
        assertEquals(View.GONE, chapters.findViewById(R.id.layoutFooter).getVisibility());

        Activity reader = tap(host, list, "vol2.zip");
        LocalReadingTest.tap(host, reader, 640, 400); // closes the first-run tap-zone tips
        LocalReadingTest.assertPage(host, reader, LocalReadingTest.BLUE, "1/3");
        LocalTable table = new LocalTable();
        table.open(host.app);
        assertEquals("vol2.zip", table.findByName(comics.getPath()).chapterName);
        table.closeDatabase();

        // back on the chapters, the header offers the chapter last read
        reader.finish();
        host.settle(300, 5000);
        assertEquals("Last read: vol2.zip", ((TextView) chapters.findViewById(R.id.txtFooter)).getText().toString());
        assertEquals(View.VISIBLE, chapters.findViewById(R.id.layoutFooter).getVisibility());
    }

    @Test
    public void aMangaWithoutChapterFoldersOpensStraightInTheReader() throws Exception {
        AppHost host = new AppHost();
        File comics = LocalReadingTest.books();
        Activity mangas = host.start(new Intent(host.app, ActivityLocalManga.class).putExtra("path_key", comics.getPath()));
        host.settle(300, 5000);
        Activity reader = tap(host, (ListView) mangas.findViewById(R.id.manga_list), "Vol1"); // two pictures
        LocalReadingTest.tap(host, reader, 640, 400); // closes the first-run tap-zone tips
        LocalReadingTest.assertPage(host, reader, LocalReadingTest.RED, "1/2");
        assertEquals(new File(comics, "Vol1").getPath(), reader.getIntent().getStringExtra("mangaPath"));
    }
}
