/*
 * Walks the local-file screens over picture folders on disk: a folder's manga list, a manga's
 * chapter list and the reader, and More's folder picker with its file browser. The folders come
 * from LocalReadingTest, which writes coloured pictures that its assertPage checks together with
 * the page counter. Lists are read back as names through rows and tapped through tap, which
 * settles and returns the front screen. Each test builds its own AppHost, and only the last one
 * starts the in-process server.
 */
package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import org.robolectric.shadows.ShadowAlertDialog;

import cn.elvetro.manga.hd.view.LocalReadingTest;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.FileItem;
import cn.elvetro.manga.logic.LocalTable;

/** The older local flows: a folder's mangas, a manga's chapters, and the reader; More's local folders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalMangaTest {
    /**
     * Names of the adapter's items in order: File by name, FileItem by fileName, anything else
     * cast to String. Null items, such as header rows added without data, are skipped, so indexes
     * here exclude headers.
     */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item != null)
                names.add(item instanceof File ? ((File) item).getName()
                        : item instanceof FileItem ? ((FileItem) item).fileName : (String) item);
        }
        return names;
    }

    private static Activity tap(AppHost host, ListView list, String name) {
        // Adding the header count turns a name's index into an adapter position, e.g. one header
        // and "Comics" at index 0 gives position 1. The name must be listed; the click passes no
        // view and the position as id.
        int at = rows(list).indexOf(name) + list.getHeaderViewsCount();
        list.performItemClick(null, at, at);
        host.settle(500, 8000);
        return host.front();
    }

    @Test
    public void folderListsItsMangasAndAChapterOpensInTheReader() throws Exception {
        AppHost host = new AppHost();
        File comics = LocalReadingTest.books();
        // An empty zip beside the Comics folder must still be listed as a manga.
        new File(comics.getParentFile(), "Tales.zip").createNewFile();
        Activity mangas = host.start(new Intent(host.app, ActivityLocalManga.class)
                .putExtra("path_key", comics.getParent()));
        host.settle(300, 5000);
        List<String> names = rows((ListView) mangas.findViewById(R.id.manga_list));
        assertTrue(names.toString(), names.contains("Comics") && names.contains("Tales.zip"));
        // p.png must not appear among the mangas.
        assertTrue(names.toString(), !names.contains("p.png"));

        Activity chapters = tap(host, (ListView) mangas.findViewById(R.id.manga_list), "Comics");
        assertEquals("Comics", ((TextView) chapters.findViewById(R.id.title)).getText().toString());
        ListView list = (ListView) chapters.findViewById(R.id.mangaChapterList);
        assertEquals(List.of("Vol1", "vol2.zip", "vol3.rar"), rows(list));
        // No chapter has been read yet, so the last-read footer is hidden.
        assertEquals(View.GONE, chapters.findViewById(R.id.layoutFooter).getVisibility());

        Activity reader = tap(host, list, "vol2.zip");
        // 640, 400 is the centre of the 1280x800 dp screen, which at mdpi is also 1280x800 px.
        LocalReadingTest.tap(host, reader, 640, 400); // closes the first-run tap-zone tips
        LocalReadingTest.assertPage(host, reader, LocalReadingTest.BLUE, "1/3");
        LocalTable table = new LocalTable();
        table.open(host.app);
        // The last chapter opened is recorded under the manga folder's path.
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
        // Here the folder opened is Comics itself, so Vol1, which holds pictures directly, is
        // listed as a manga and opens the reader without a chapter list.
        Activity mangas = host.start(new Intent(host.app, ActivityLocalManga.class).putExtra("path_key", comics.getPath()));
        host.settle(300, 5000);
        Activity reader = tap(host, (ListView) mangas.findViewById(R.id.manga_list), "Vol1"); // two pictures
        LocalReadingTest.tap(host, reader, 640, 400); // closes the first-run tap-zone tips
        LocalReadingTest.assertPage(host, reader, LocalReadingTest.RED, "1/2");
        // The reader receives the tapped folder's own path.
        assertEquals(new File(comics, "Vol1").getPath(), reader.getIntent().getStringExtra("mangaPath"));
    }

    /**
     * More's local manga: a folder added through the picker opens, its subfolder lists the
     * chapters, whose pictures load as thumbnails on the loader's threads, and a picture opens the
     * reader.
     */
    @Test
    public void folderAddedFromMoreListsItsSubfoldersAndAPictureOpensTheReader() throws Exception {
        AppHost host = new AppHost();
        AppHost.startServer();
        File comics = new File(AppPaths.getExternalRoot(), "Comics");
        File harbor = new File(comics, "Harbor");
        // Harbor gets two chapter folders of pictures and an empty zip, under a Comics folder at
        // the external root.
        LocalReadingTest.png(new File(harbor, "ch1/001.png"), LocalReadingTest.RED);
        LocalReadingTest.png(new File(harbor, "ch1/002.png"), LocalReadingTest.GREEN);
        LocalReadingTest.png(new File(harbor, "ch2/001.png"), LocalReadingTest.BLUE);
        new File(harbor, "extra.zip").createNewFile();
        Activity dirs = host.start(new Intent(host.app, ActivityLocalMangaDir.class));
        dirs.findViewById(R.id.btnSelectDir).performClick();
        host.settle(300, 5000);
        ActivitySelectDir2 picker = (ActivitySelectDir2) host.front();
        picker.pathEditText.setText(comics.getPath());
        // Confirming the typed path with the keyboard's Done action and then the dialog's positive
        // button adds the folder.
        picker.pathEditText.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(300, 5000);
        ListView folders = (ListView) dirs.findViewById(R.id.dirList);
        // getChildAt counts on-screen rows, which matches the list position only while every row
        // fits without scrolling.
        folders.getChildAt(folders.getCount() - 1).performClick(); // the folder added last
        host.settle(300, 5000);

        ListView files = (ListView) host.front().findViewById(R.id.list);
        assertEquals(List.of("Harbor"), rows(files));
        // The browser shows a tapped folder's entries in the same ListView, so files is read again
        // after each tap.
        tap(host, files, "Harbor");
        assertEquals(List.of("ch1", "ch2", "extra.zip"), rows(files));
        tap(host, files, "ch1");
        assertEquals(List.of("001.png", "002.png"), rows(files));
        Activity reader = tap(host, files, "002.png");
        LocalReadingTest.tap(host, reader, 640, 400); // closes the first-run tap-zone tips
        // Opening 002.png starts the reader on that picture, the second of the two in ch1.
        LocalReadingTest.assertPage(host, reader, LocalReadingTest.GREEN, "2/2");
    }
}
