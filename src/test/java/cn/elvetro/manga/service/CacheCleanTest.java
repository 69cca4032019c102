/*
 * Checks that leaving the reader starts a cache sweep at most once a day. With manga 1001 in the
 * history, it creates a cached chapter of that manga that the history does not hold plus cache
 * files 31 and 29 days old, and expects the sweep to remove the chapter and the 31-day file, keep
 * the 29-day file and store today's date. A second visit on the same day must start no sweep,
 * which is shown by the chapter folder surviving.
 */
package cn.elvetro.manga.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elvetro.manga.hd.ActivityBukaReader;
import cn.elvetro.manga.hd.AppHost;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.HistoryTable2;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanTest {
    /**
     * Makes an empty file and dates it back by whole days of 86400000 ms each.
     */
    private static File file(String path, long ageDays) throws IOException {
        File f = new File(path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        f.setLastModified(System.currentTimeMillis() - ageDays * 86400000L);
        return f;
    }

    private void read(AppHost host) {
        Activity reader = host.start(new Intent(host.app, ActivityBukaReader.class).putExtra("mid", 1001));
        host.settle(500, 10000);
        reader.finish();
        host.settle(100, 2000);
    }

    @Test
    public void leavingTheReaderSweepsTheCacheSilentlyOnceADay() throws IOException {
        AppHost host = new AppHost();
        AppHost.startServer();
        HistoryTable2 t = new HistoryTable2();
        assertTrue(t.open(host.app));
        // Puts manga 1001 in the history.
        t.insertAndTrim(1001, "Harbor Lights", 1, "", "", 0, "", 0);
        t.close();
        // a cached chapter (resource type 2) the history does not hold, and old and new cache files
        File otherChapter = file(AppPaths.getPageUrl(1001, 0x20005, 2) + "1.png.view", 0).getParentFile().getParentFile();
        File oldFile = file(AppPaths.getCacheDir() + "old", 31);
        File newFile = file(AppPaths.getCacheDir() + "new", 29);
        // The service's controller is a DownloadController, and its running flag shows whether a
        // sweep is active.
        DownloadController cleaner = (DownloadController) host.service.get().controller;

        read(host);
        // Leaving the reader has started a sweep.
        assertTrue(cleaner.running);
        for (int i = 0; i < 50 && cleaner.running; i++)
            host.settle(100, 500);
        assertFalse(otherChapter.exists());
        assertFalse(oldFile.exists());
        // A 31-day file goes and a 29-day file stays, so the age limit lies between them.
        assertTrue(newFile.exists());
        // The last-clean date must be today in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), AppPreferences.getLastCleanCache(host.app));

        // the same day, leaving the reader again sweeps nothing
        file(otherChapter.getPath() + "/2/1.png.view", 0);
        read(host);
        // Today is already stored as the last clean, so no sweep starts.
        assertFalse(cleaner.running);
        assertTrue(otherChapter.exists());
    }
}
