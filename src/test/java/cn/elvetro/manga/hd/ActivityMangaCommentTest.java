/*
 * Runs the comment screen for manga 1001 against the server through these paths: listing and
 * posting, a failed load and its retry, delete and report from the long-press menu, the replies
 * screen and a writer's profile, and a replies screen that is recreated. Comments are seeded with
 * ActivityAppTest.commentAs. The assertions expect ActivityAppTest.shown to give each text
 * followed by "|", newest first. Screens the app starts become host.front() once host.settle runs.
 * tearDown logs out, so the session does not carry into the next test.
 */
package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.elvetro.manga.hd.view.HDViewNetListBase;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.StringUtils;

/** A manga's comment screen, started with the extras the detail screen gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class ActivityMangaCommentTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        UserSessionManager.getInstance().logout(host.app);
    }

    /**
     * Starts the screen with the extras title, mid 1001 and comment_closed false, then waits up to
     * 10 s for the first comments to load before the list is read.
     */
    private ActivityMangaComment open() {
        Activity a = host.start(new Intent(host.app, ActivityMangaComment.class).putExtra("title", "Harbor Lights")
                .putExtra("mid", 1001).putExtra("comment_closed", false));
        host.settle(500, 10000);
        return (ActivityMangaComment) a;
    }

    @Test
    public void listsTheMangasCommentsAndPostsOne() {
        AppHost.startServer();
        ActivityAppTest.commentAs("frank", 1001, "First!");
        new ApiClient().registerUser("erin", StringUtils.encodePassword("erin", "secret1"));
        host.logIn("erin");
        ActivityMangaComment screen = open();
        ViewMangaCommentList list = (ViewMangaCommentList) screen.findViewById(R.id.comment_list);
        assertEquals("First!|", ActivityAppTest.shown(list.getListView(), R.id.comment_text));

        // The post button opens ActivityPostComment, and settle starts it and stops the comment
        // screen below it.
        screen.findViewById(R.id.post_comment).performClick();
        host.settle(500, 10000);
        Activity form = host.front();
        assertTrue(String.valueOf(form), form instanceof ActivityPostComment);
        AppHost.type(form, R.id.content_input, "A lovely harbour story");
        form.findViewById(R.id.submit_button).performClick();
        host.settle(500, 10000);
        // Submitting finishes the form, and settle destroys it and resumes the comment screen,
        // whose list must now show the new comment on top.
        assertEquals(screen, host.front());
        assertEquals("A lovely harbour story|First!|", ActivityAppTest.shown(list.getListView(), R.id.comment_text));
    }

    @Test
    public void aListThatFailsToLoadLoadsOnRetry() {
        // Points the app at an address the test expects to fail, so the first load ends with the
        // status box's failure message.
        AppHost.useServer("127.0.0.1:1");
        ActivityMangaComment screen = open();
        ViewMangaCommentList list = (ViewMangaCommentList) screen.findViewById(R.id.comment_list);
        assertEquals(screen.getString(R.string.load_failed_data_title),
                ((TextView) list.findViewById(R.id.view_download_status_box_message_view)).getText().toString());

        // Starting the server repoints the app's setting at it, so the retry button below reaches
        // a server that holds one comment.
        AppHost.startServer();
        ActivityAppTest.commentAs("frank", 1001, "First!");
        list.findViewById(R.id.buttonAction).performClick();
        host.settle(500, 10000);
        // A successful retry hides the status box.
        assertEquals(View.GONE, list.statusBox.getVisibility());
        assertEquals("First!|", ActivityAppTest.shown(list.getListView(), R.id.comment_text));
    }

    /**
     * Long-presses the given row, picks the first item of the dialog that opens, and waits for the
     * request. For erin's own comment that item deletes, and for another user's it reports.
     */
    private void menu(ViewMangaCommentList list, int row) {
        list.getListView().getChildAt(row).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        host.settle(500, 10000);
    }

    @Test
    public void theWriterDeletesTheirCommentAndOthersReportIt() {
        AppHost.startServer();
        ActivityAppTest.commentAs("frank", 1001, "First!");
        ActivityAppTest.commentAs("erin", 1001, "Second!");
        host.logIn("erin");
        ActivityMangaComment screen = open();
        ViewMangaCommentList list = (ViewMangaCommentList) screen.findViewById(R.id.comment_list);
        assertEquals("Second!|First!|", ActivityAppTest.shown(list.getListView(), R.id.comment_text));

        // erin's comment is the newer, so it is row 0. Deleting it removes it from the list, and
        // the server, asked directly, then holds one comment.
        menu(list, 0);
        assertEquals("First!|", ActivityAppTest.shown(list.getListView(), R.id.comment_text));
        assertEquals(1, new ApiClient().queryDiscussByMid(1001, 0).comments.length);

        // Clears earlier toasts so that the latest toast read below comes from the report.
        ShadowToast.reset();
        // After the delete, frank's comment is row 0. Reporting it shows the success toast and
        // leaves the server's count at one.
        menu(list, 0);
        assertEquals(screen.getString(R.string.myrequest_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new ApiClient().queryDiscussByMid(1001, 0).comments.length);
    }

    @Test
    public void aCommentOpensItsRepliesWhereOneIsPostedAndItsWritersPage() {
        AppHost.startServer();
        ActivityAppTest.commentAs("frank", 1001, "First!");
        ActivityAppTest.commentAs("erin", 1001, "Second!");
        host.logIn("erin");
        ViewMangaCommentList list = (ViewMangaCommentList) open().findViewById(R.id.comment_list);
        ActivityAppTest.shown(list.getListView(), R.id.comment_text);
        // Row 1 is frank's older comment, and clicking it opens the replies screen.
        list.getListView().getChildAt(1).performClick();
        host.settle(500, 10000);
        Activity thread = host.front();
        assertTrue(String.valueOf(thread), thread instanceof ActivitySubComment);
        ListView replies = ((HDViewNetListBase) thread.findViewById(R.id.view_comment_list)).getListView();
        // The replies list starts with the comment itself, so after one reply it reads the comment
        // and then the reply, oldest first.
        assertEquals("First!|", ActivityAppTest.shown(replies, R.id.umview_reply_content));
        thread.findViewById(R.id.reply_button).performClick();
        host.settle(500, 10000);
        AppHost.type(thread, R.id.content_input, "Agreed, a great start");
        thread.findViewById(R.id.submit_button).performClick();
        host.settle(500, 10000);
        assertEquals("First!|Agreed, a great start|", ActivityAppTest.shown(replies, R.id.umview_reply_content));

        // Back closes the replies screen, and settle destroys it and resumes the comment screen so
        // that its rows can be clicked again.
        thread.onBackPressed();
        host.settle(500, 10000);
        // The head of frank's row opens his profile page.
        list.getListView().getChildAt(1).findViewById(R.id.comment_head).performClick();
        host.settle(500, 10000);
        Activity page = host.front();
        assertTrue(String.valueOf(page), page instanceof ActivityOtherUserInfo);
        assertEquals("frank", ((TextView) page.findViewById(R.id.profileNameText)).getText().toString());
    }

    @Test
    public void aTurnedRepliesScreenClosesWithOneBack() {
        AppHost.startServer();
        ActivityAppTest.commentAs("frank", 1001, "First!");
        ViewMangaCommentList list = (ViewMangaCommentList) open().findViewById(R.id.comment_list);
        ActivityAppTest.shown(list.getListView(), R.id.comment_text);
        list.getListView().getChildAt(0).performClick();
        host.settle(500, 10000);
        // the tablet turns: the replies screen is made again from its saved state
        Activity thread = host.activities.get(host.activities.size() - 1).recreate().get();
        assertTrue(String.valueOf(thread), thread instanceof ActivitySubComment);
        host.settle(500, 10000);
        // One back press on the recreated screen must be enough to finish it.
        thread.onBackPressed();
        assertTrue(thread.isFinishing());
    }
}
