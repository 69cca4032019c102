/*
 * Drives the local-reading flow end to end under Robolectric. books() and png() lay out a Comics
 * folder on the emulated external storage holding a picture folder, a zip and a rar. The tests
 * then add that folder through the directory picker, open each book, and check both the reader's
 * pictures and its page counter. Every step is followed by host.settle, so background loading and
 * dialogs have run before the next lookup. typePath has to come before confirm, because confirm
 * presses the positive button of whichever alert dialog is the latest.
 */
package cn.elvetro.manga.hd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.elvetro.manga.hd.ActivityLocalReader;
import cn.elvetro.manga.hd.AppHost;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.FileItem;

/** The Mine tab's local folders: add one, read its picture folder and archives, remove it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalReadingTest {
    /**
     * Opaque ARGB colours, one per page, so assertPage can tell pages apart by the single pixel at
     * the screen's centre. The alpha byte is ff because Bitmap.getPixel returns ARGB and the
     * comparison is exact.
     */
    public static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff, YELLOW = 0xffffff00;

    @Test
    public void addFolderReadItsBooksAndRemoveIt() throws Exception {
        AppHost host = new AppHost();
        AppHost.startServer();
        File comics = books();
        // The "page" extra picks the tab the main screen starts on; the Local tab and the Add
        // folder button clicked next are found on it.
        Activity main = host.start(new Intent(host.app, HDActivityMain.class).putExtra("page", 3));
        host.settle(300, 5000);
        main.findViewById(2131165680).findViewById(3).performClick(); // the "Local" tab
        main.findViewById(2131165783).performClick(); // "Add folder"
        host.settle(300, 5000);
        Activity picker = host.front();
        // The picker puts the typed path into its result under "result_path" once the confirmation
        // dialog's positive button is pressed, and the main screen adds that folder to its grid.
        typePath(host, picker, comics.getPath());
        confirm(host);
        assertEquals(comics.getPath(), shadowOf(picker).getResultIntent().getStringExtra("result_path"));
        host.settle(300, 5000);

        // The folder list sits inside a pull-to-refresh wrapper, so grid() pulls out the inner
        // GridView before its items are read.
        GridView folders = grid(main.findViewById(2131165787));
        assertTrue(names(folders).contains("Comics"));
        open(host, folders, "Comics");
        Activity list = host.front();
        GridView books = grid(list.findViewById(R.id.file_grid));
        // The picture folder comes first, then the archives, so a change to the file list's
        // sorting shows up here.
        assertEquals(Arrays.asList("Vol1", "vol2.zip", "vol3.rar"), names(books));

        // Opening Vol1 fills the same GridView with the folder's pictures, which is why books is
        // reused. Clicking 02.png starts the reader on the second of the two pages.
        open(host, books, "Vol1");
        Activity reader = open(host, books, "02.png");
        tap(host, reader, 640, 400); // the first reader shows its tap zones; a tap closes them
        assertPage(host, reader, GREEN, "2/2");
        reader.findViewById(204).performClick(); // menu: back to the list
        host.settle(300, 3000);
        // books still refers to the grid of the file list once the reader is gone, and position 0
        // of a subfolder listing leads back up.
        books.performItemClick(null, 0, 0); // up to the folder
        host.settle(300, 3000);

        reader = open(host, books, "vol3.rar");
        assertPage(host, reader, RED, "1/3");
        // The configured screen is 1280 px wide at mdpi. A tap at x=1100, about 86% across, falls
        // in the right-hand area that turns to the next page.
        tap(host, reader, 1100, 400);
        assertPage(host, reader, GREEN, "2/3");
        tap(host, reader, 1100, 400);
        assertPage(host, reader, BLUE, "3/3");
        reader.finish();

        // vol2.zip holds p0, p1 and p2 in BLUE, YELLOW and RED, so page 1 is BLUE and one tap
        // shows YELLOW on page 2.
        reader = open(host, books, "vol2.zip");
        assertPage(host, reader, BLUE, "1/3");
        tap(host, reader, 1100, 400);
        assertPage(host, reader, YELLOW, "2/3");
        reader.finish();
        // Reopening after finish must show YELLOW 2/3 rather than page 1, so the reading position
        // is kept once the reader closes.
        reader = open(host, books, "vol2.zip");
        assertPage(host, reader, YELLOW, "2/3"); // where the reader left off
        reader.finish();
        list.finish();
        host.settle(300, 3000);

        // The long-press listener is called directly with the folder's position. The list dialog
        // that appears has Remove as item 1, and removal is checked both in the grid and in the
        // stored preferences.
        int at = names(folders).indexOf("Comics");
        folders.getOnItemLongClickListener().onItemLongClick(folders, null, at, at);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // "Remove"
        host.settle(300, 3000);
        assertFalse(names(folders).contains("Comics"));
        assertFalse(AppPreferences.getInstance().getLocalMangaDirs().contains(comics.getPath()));
    }

    /**
     * Exercises the picker alone. Confirming before any path is typed asks about the storage root,
     * and that dialog is cancelled. A missing path and a path to a file are each refused with a
     * toast, and only a real folder ends up as the result.
     */
    @Test
    public void pickerChecksTypedPathsAndReturnsTheFolderChosenLast() throws Exception {
        AppHost host = new AppHost();
        File comics = books();
        Activity picker = host.start(new Intent(host.app, HDActivitySelectDirectory.class));
        picker.findViewById(R.id.confirm).performClick(); // the storage root, then "Cancel"
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        typePath(host, picker, comics.getPath() + "/none");
        assertEquals(picker.getString(R.string.toast_path_not_exist), ShadowToast.getTextOfLatestToast());
        typePath(host, picker, comics.getPath() + "/vol2.zip");
        assertEquals(picker.getString(R.string.toast_path_not_dir), ShadowToast.getTextOfLatestToast());
        // No new confirmation opened for either bad path, so the latest alert dialog is still the
        // cancelled root one and is not showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        typePath(host, picker, comics.getPath());
        confirm(host);
        assertEquals(comics.getPath(), shadowOf(picker).getResultIntent().getStringExtra("result_path"));
    }

    /** Comics/ holds Vol1/ (two pictures), vol2.zip (three) and vol3.rar (1.png, 10.png, 2.png). */
    public static File books() throws Exception {
        new File(AppPaths.getBaseDir()).mkdirs(); // the app's folder, made at start-up
        File comics = new File(AppPaths.getExternalRoot(), "Comics");
        png(new File(comics, "Vol1/01.png"), RED);
        png(new File(comics, "Vol1/02.png"), GREEN);
        // p.png is written beside Comics, not inside it, so the scratch picture used to build the
        // zip is never listed among the books.
        File picture = new File(comics.getParentFile(), "p.png");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(comics, "vol2.zip")))) {
            // Each pass rewrites p.png with the next colour and stores its bytes as entry pN.png,
            // giving p0 BLUE, p1 YELLOW and p2 RED.
            int[] colors = {BLUE, YELLOW, RED};
            for (int i = 0; i < 3; i++) {
                png(picture, colors[i]);
                zip.putNextEntry(new ZipEntry("p" + i + ".png"));
                zip.write(Files.readAllBytes(picture.toPath()));
            }
        }
        // The rar is copied from a test resource because java.util.zip can write zip but not rar.
        // If the resource is absent, in is null and Files.copy throws.
        try (InputStream in = LocalReadingTest.class.getResourceAsStream("/archive/pages.rar")) {
            Files.copy(in, new File(comics, "vol3.rar").toPath());
        }
        return comics;
    }

    /** A picture already on the device: written without the app's graphics, which it leaves to the app's first use. */
    public static void png(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        // A 40 by 60 picture of one colour, so whatever part of it the reader scales to the
        // screen's centre has exactly that colour.
        BufferedImage picture = new BufferedImage(40, 60, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 60; y++)
                picture.setRGB(x, y, color);
        ImageIO.write(picture, "png", file);
    }

    /** Taps the picker's folder label and types a path in the dialog it opens. */
    static void typePath(AppHost host, Activity picker, String path) {
        picker.findViewById(R.id.path).performClick();
        // Settling before the lookup lets the dialog opened by the click exist, so getLatestDialog
        // returns it rather than an older one.
        host.settle(200, 3000);
        ImagePathDialog dialog = (ImagePathDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.path_edit)).setText(path);
        dialog.findViewById(R.id.btn_ok).performClick();
        // The second settle lets the typed path be handled before the caller checks toasts,
        // dialogs or the result.
        host.settle(200, 3000);
    }

    static void confirm(AppHost host) {
        // The latest alert dialog is expected to be the picker's confirmation; settling afterwards
        // lets the click's effects run.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(200, 3000);
    }

    static GridView grid(View asyncGrid) {
        return ((PullToRefreshGridView) asyncGrid.findViewById(R.id.refreshView)).getRefreshableView();
    }

    /**
     * Reads the file names from the adapter rather than from child views, so items scrolled off
     * screen count too. Each item must be a FileItem or the cast fails.
     */
    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((FileItem) grid.getItemAtPosition(i)).fileName);
        }
        return names;
    }

    /** Taps the grid's item of that name; returns the screen then on top. */
    static Activity open(AppHost host, GridView grid, String name) {
        int at = names(grid).indexOf(name);
        grid.performItemClick(null, at, at);
        // front() is read only after settling, so it is the screen the click started, or the same
        // screen when the click only changed the grid's contents.
        host.settle(500, 8000);
        return host.front();
    }

    public static void tap(AppHost host, Activity activity, int x, int y) {
        // DOWN and UP at the same point 50 ms apart make a tap rather than a drag.
        long t = SystemClock.uptimeMillis();
        View screen = activity.getWindow().getDecorView();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The main looper is advanced a full second so any page slide has ended before the screen
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a page turn slides for up to 500 ms
        host.settle(300, 3000);
    }

    /** The picture in the middle of the screen and the page shown in the info bar (pages load in the background). */
    public static void assertPage(AppHost host, Activity reader, int color, String page) {
        assertTrue(reader instanceof ActivityLocalReader);
        View screen = reader.getWindow().getDecorView();
        // The decor view is redrawn into this bitmap on every round until the centre pixel matches
        // or ten seconds pass. The hex comparison then shows both colours if it still differs.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        long deadline = System.currentTimeMillis() + 10000;
        int shown;
        do {
            host.settle(100, 1000);
            screen.draw(new Canvas(shot));
            shown = shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
        } while (shown != color && System.currentTimeMillis() < deadline);
        assertEquals(Integer.toHexString(color), Integer.toHexString(shown));
        String info = ((TextView) reader.findViewById(R.id.progress)).getText().toString();
        // The info text must end with a space and the page, so "12/3" cannot pass for "2/3".
        assertTrue(info, info.endsWith(" " + page));
    }
}
