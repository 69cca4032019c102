/*
 * Opens the related screen for manga 1001 against the stub server and checks the manga tagged
 * mangaitem1, the first app row and the app tab label. It then follows the manga to its detail and
 * back, and finally taps the app's "Get" button and waits for its download task.
 */
package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.elvetro.manga.logic.ApkDownloadTask;

/** The phone version's related screen: mangas and apps related to a manga, from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class RelatedRecomTest {
    /**
     * Casts the found view to TextView, so the id must name one inside root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void relatedMangasOpenTheirDetailAndAnAppDownloads() {
        AppHost host = new AppHost();
        AppHost.startServer();
        ActivityRelatedRecom related = (ActivityRelatedRecom) host.start(
                new Intent(host.app, ActivityRelatedRecom.class).putExtra("mid", 1001));
        host.settle(300, 10000);

        // the server puts the manga's own category first: Sky Cartographer (1002) is an adventure too
        View content = related.findViewById(R.id.LinearLayout_AppAcMain);
        View manga = content.findViewWithTag("mangaitem1");
        assertEquals("Sky Cartographer", text(manga, R.id.TextView_MangaName));
        // The app row is taken as the grandparent of the first app-name view, so the row layout's
        // nesting matters here.
        View app = (View) related.findViewById(R.id.TextView_AppName).getParent().getParent();
        assertEquals("Puzzle Garden", text(app, R.id.TextView_AppName));
        assertEquals("Apps (2)", ((TextView) content.findViewWithTag("appTab")
                .findViewById(R.id.TextView_RelatedRecom_TabName)).getText().toString());

        manga.performClick();
        host.settle(300, 10000);
        Activity detail = host.front();
        assertTrue(detail instanceof ActivityDetail);
        assertEquals(1002, detail.getIntent().getIntExtra("mangaId", 0));
        detail.finish();
        host.settle(300, 10000);
        // back on the list, which shows no loading box (Activity.onStart shares the loader's name)
        assertEquals(View.GONE, related.findViewById(R.id.ViewDownloadStatusBox_Category).getVisibility());

        View button = app.findViewById(R.id.Button_AppDownload);
        assertEquals("Get", ((TextView) button).getText().toString());
        button.performClick();
        // The button's tag holds the download task once it has been clicked.
        ApkDownloadTask task = (ApkDownloadTask) button.getTag();
        // Polls with up to 100 settles; the file check below then needs the apk written to
        // task.apkPath.
        for (int i = 0; i < 100 && task.total != 5; i++) host.settle(100, 500);
        assertEquals(5, task.total); // downloaded, handed to the installer
        assertTrue(new File(task.apkPath).length() > 0);
    }
}
