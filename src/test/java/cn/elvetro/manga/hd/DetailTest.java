/*
 * Runs the manga detail screen against the server: the reader's loading link to another work,
 * chapter selection for download, the read button resuming the last chapter read, and the author's
 * works grid. setUp gives each test a new AppHost and server. Chapters are found on screen by id
 * through ReaderTest.findChapter, and the download queue is read back straight from the service
 * the host created.
 */
package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.elvetro.manga.service.ServiceProvider;
import cn.elvetro.manga.service.TaskListener;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class DetailTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        AppHost.startServer();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns whatever findChapter puts into the one-slot array, or null if it puts nothing there.
     */
    private static View chapter(ActivityDetail detail, int cid) {
        View[] found = new View[1];
        ReaderTest.findChapter(detail.getWindow().getDecorView(), cid, found);
        return found[0];
    }

    /**
     * Opens the detail for the given manga id and waits for its data to load.
     */
    private ActivityDetail open(int mid) {
        ActivityDetail detail = (ActivityDetail) host.start(new Intent(host.app, ActivityDetail.class).putExtra("mangaId", mid));
        host.settle(300, 10000);
        return detail;
    }

    /** The chapters the download service lists for a manga. */
    private List<Integer> queued(int mid) {
        // The ids are returned as soon as listTasks returns, so only the tasks reported through
        // onTask before then are counted.
        List<Integer> cids = new ArrayList<>();
        ((ServiceProvider) host.service.get().onBind(new Intent())).getManagerApi().listTasks(mid, new TaskListener() {
            public void onTask(int m, int cid, int pos, int total, String mname, String cname, int status, int cate) {
                cids.add(cid);
            }

            public void onEnd() {
            }
        });
        return cids;
    }

    @Test
    public void readersLoadingLinkOpensADetailWhoseChaptersDownload() {
        // reading from a detail: the reader's loading screen links to another work by the author
        ActivityDetail first = open(1001);
        // The read button only queues the reader's intent, so it is taken from the queue and
        // started here.
        first.findViewById(R.id.secondaryButton).performClick();
        ActivityBukaReader reader = (ActivityBukaReader) host.start(shadowOf(host.app).getNextStartedActivity());
        // the chapter's pages come at once here, so the overlay has faded; its link is tapped as it was
        TextView link = ((ViewBukaReaderLoading) reader.findViewById(R.id.ViewLoading)).messageView;
        // Idles the main looper directly, without settle, until the link is enabled or 10 s pass.
        for (long end = System.currentTimeMillis() + 10000; !link.isEnabled() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle(); // the message comes with the chapter's data from the server
        }
        assertEquals("While it loads, try The Cat Who Ran the Bakery", link.getText().toString());
        link.performClick();
        host.settle(300, 10000);

        ActivityDetail detail = (ActivityDetail) host.front();
        View root = detail.getWindow().getDecorView();
        assertEquals("The Cat Who Ran the Bakery (completed)", text(root, R.id.textViewName));
        assertEquals("Author: Mika Sato", text(root, R.id.textViewLink));
        assertEquals("Crust", ((TextView) chapter(detail, 2)).getText().toString());
        assertEquals("Dough", ((TextView) chapter(detail, 1)).getText().toString());

        // pick a chapter in download mode and confirm the download
        detail.findViewById(R.id.button_detail_edit).performClick();
        chapter(detail, 1).performClick();
        // One chapter is picked, so the status shows the count and the size, and download is
        // enabled.
        assertEquals("Selected chapters: 1 (0.12 MB)", text(root, R.id.download_status));
        assertTrue(detail.downloadButton.isEnabled());
        detail.downloadButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(300, 5000);
        // The picked chapter is queued under manga 1004, the work the link opened.
        assertEquals(List.of(1), queued(1004));
    }

    @Test
    public void aQueuedChapterCannotBePickedAndSelectAllTakesTheOthers() {
        ActivityDetail detail = open(1001);
        View root = detail.getWindow().getDecorView();
        detail.findViewById(R.id.button_detail_edit).performClick();
        // Chapter 3 is queued first, so the next edit pass must show it disabled.
        chapter(detail, 3).performClick();
        detail.downloadButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(300, 5000);

        detail.findViewById(R.id.button_detail_edit).performClick();
        host.settle(300, 5000);
        // The queued chapter is disabled, and a click on it selects nothing.
        assertFalse(chapter(detail, 3).isEnabled());
        chapter(detail, 3).performClick();
        assertEquals("No chapters selected", text(root, R.id.download_status));
        Button batch = (Button) detail.findViewById(R.id.batch_action);
        assertEquals("Select all", batch.getText().toString());
        // Select all takes the two chapters that are not queued and turns the button to "Deselect
        // all". A second click clears the selection and disables download.
        batch.performClick();
        assertEquals("Deselect all", batch.getText().toString());
        assertTrue(text(root, R.id.download_status).startsWith("Selected chapters: 2 "));
        batch.performClick();
        assertEquals("No chapters selected", text(root, R.id.download_status));
        assertFalse(detail.downloadButton.isEnabled());
        // The service holds only chapter 3.
        assertEquals(List.of(3), queued(1001));
    }

    @Test
    public void readButtonGoesOnFromTheLastChapterRead() {
        ActivityDetail detail = open(1001);
        Button read = (Button) detail.findViewById(R.id.secondaryButton);
        assertEquals("Start reading", read.getText().toString());
        // Opening chapter 2 starts the reader. Finishing it and settling resumes the detail, whose
        // read button then offers to continue.
        chapter(detail, 2).performClick();
        host.settle(1000, 20000);
        host.front().finish();
        host.settle(500, 10000);
        assertTrue(read.getText().toString().startsWith("Continue: "));
        read.performClick();
        host.settle(1000, 20000);
        // Continuing opens the chapter read last.
        assertEquals(2, ((ActivityBukaReader) host.front()).chapterId);
    }

    @Test
    public void authorLinkListsTheAuthorsWorksAndACoverOpensItsDetail() {
        // The author link opens the list of the author's works, two of them.
        open(1001).findViewById(R.id.textViewLink).performClick();
        host.settle(300, 10000);
        ActivityAuthor author = (ActivityAuthor) host.front();
        assertEquals("Works by Mika Sato", text(author.getWindow().getDecorView(), R.id.manga_grid_title));
        GridView grid = author.mangaGrid.getGridView();
        assertEquals(2, grid.getCount());
        // Clicking grid position 1 opens that work's detail.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        host.settle(300, 10000);
        ActivityDetail detail = (ActivityDetail) host.front();
        assertEquals("The Cat Who Ran the Bakery (completed)", text(detail.getWindow().getDecorView(), R.id.textViewName));
    }
}
