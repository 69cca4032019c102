/*
 * Drives the comment area of HDActivityMangaDetail for one manga and checks the app's lists
 * against what ApiClient reads back from the server. commentAs registers another user and posts
 * through the API; logIn registers the test user and signs in through AppHost; post types into the
 * open form and submits; menu long-presses a row and picks one item of the dialog that appears;
 * shown lays out a list so its rows exist to be read. The first test covers posting, a reply
 * thread, deleting and reporting, the second the form's refusals. tearDown logs out so no session
 * reaches another test.
 */
package cn.elvetro.manga.hd.view;

import static cn.elvetro.manga.hd.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.elvetro.manga.hd.AppHost;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.CommentListResponse;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    /**
     * The manga used both for the detail screen and for every server query.
     */
    private static final int MID = 1001;
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        UserSessionManager.getInstance().logout(host.app);
    }

    private void click(View v) {
        v.performClick();
        host.settle(300, 10000);
    }

    /** Writes in the open post form and sends it. */
    private void post(Activity a, String text) {
        type(a, R.id.content_input, text);
        click(a.findViewById(R.id.submit_button));
    }

    /** The texts of the rows a comment list shows. */
    private static String shown(View list, int textId) {
        // A ListView creates no child rows until it is measured and laid out; the fixed 400 by
        // 2000 box leaves room for every row these tests need.
        ListView lv = ((HDViewNetListBase) list).getListView();
        lv.measure(0, 0);
        lv.layout(0, 0, 400, 2000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = (TextView) lv.getChildAt(i).findViewById(textId);
            // Rows without the text view are skipped; each text ends with '|', so two rows give
            // "a|b|" and no rows give an empty string.
            if (t != null) sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    private static CommentListResponse serverComments() {
        // The first page of the manga's top-level comments.
        return new ApiClient().queryDiscussByMid(MID, 0);
    }

    /** A comment by another user, made on the server through the app's API. */
    private static void commentAs(String name, String text) {
        ApiClient api = new ApiClient();
        // Registration returns a token; the third-party login built from it yields the user key
        // that recordDiscuss posts with.
        String token = api.registerUser(name, StringUtils.encodePassword(name, "secret1")).token;
        String key = api.loginThirdParty(1, token, name, "", 0, "", "").userKey;
        api.recordDiscuss(MID, 0, 0, 0, key, text);
    }

    private View row(View list, int index, int id) {
        // The index counts child views, the rows on screen, so the list must have been laid out,
        // as shown does.
        return ((HDViewNetListBase) list).getListView().getChildAt(index).findViewById(id);
    }

    private void menu(View target, int item) {
        target.performLongClick();
        // Each row's long press opens a list dialog; the item chosen by index depends on whose
        // comment the row shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        host.settle(300, 10000);
    }

    private void logIn(String name) {
        // The account must exist on the server before host.logIn signs in with it.
        new ApiClient().registerUser(name, StringUtils.encodePassword(name, "secret1"));
        host.logIn(name);
    }

    @Test
    public void postsRepliesDeletesAndReports() {
        commentAs("frank", "First!");
        logIn("erin");
        HDActivityMangaDetail detail = (HDActivityMangaDetail) host.start(new Intent(host.app, HDActivityMangaDetail.class)
                .putExtra("mid", MID).putExtra("mname", "Harbor Lights").putExtra("page", 1));
        host.settle(500, 15000);
        click(detail.findViewById(R.id.detail_bottom_comment_layout));
        post(detail, "A lovely harbour story");
        MangaCommentList list = detail.commentList;
        // The new post is listed above the older comment by another user.
        assertEquals("A lovely harbour story|First!|", shown(list, R.id.umview_reply_content));

        // the thread of one's comment: the comment, then a reply posted from it
        click(row(list, 0, R.id.hdview_comment_container));
        View thread = detail.findViewById(R.id.view_comment_list);
        assertEquals("A lovely harbour story|", shown(thread, R.id.umview_reply_content));
        click(detail.findViewById(R.id.reply_button));
        post(detail, "Chapter two is even better");
        assertEquals("A lovely harbour story|Chapter two is even better|", shown(thread, R.id.umview_reply_content));
        // The server's thread under the newest comment holds two entries, matching the two rows
        // shown.
        assertEquals(2, new ApiClient().queryDiscussByParent(serverComments().comments[0].disId, true, 0).comments.length);

        // deleting one's own reply, then one's own comment
        menu(row(thread, 1, R.id.hdview_comment_container), 1);
        assertEquals("A lovely harbour story|", shown(thread, R.id.umview_reply_content));
        // Back leaves the thread and returns to the comment list.
        detail.onBackPressed();
        host.settle(300, 10000);
        // On one's own comment, item 0 deletes it, here and on the server.
        menu(row(list, 0, R.id.hdview_comment_container), 0);
        assertEquals("First!|", shown(list, R.id.umview_reply_content));
        assertEquals(1, serverComments().comments.length);

        // another user's comment can only be reported
        ShadowToast.reset();
        // On another user's comment, item 0 reports it: a success toast, while the server still
        // holds the comment.
        menu(row(list, 0, R.id.hdview_comment_container), 0);
        assertEquals(detail.getString(R.string.myrequest_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverComments().comments.length);
    }

    /** The message of the dialog the post form shows, closed with its OK button. */
    private String dialogMessage() {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(d).getMessage().toString();
        click(d.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        return message;
    }

    @Test
    public void postFormRefusesShortSpamlikeRepeatedAndTooFrequentTexts() {
        logIn("nina");
        HDActivityMangaDetail detail = (HDActivityMangaDetail) host.start(new Intent(host.app, HDActivityMangaDetail.class)
                .putExtra("mid", MID).putExtra("mname", "Harbor Lights").putExtra("page", 1));
        host.settle(500, 15000);
        View write = detail.findViewById(R.id.detail_bottom_comment_layout);
        click(write);
        // A short text is refused with a dialog, not a toast.
        post(detail, " hey ");
        assertEquals(detail.getString(R.string.res_0x7f080355_comment_content_too_short), dialogMessage());
        ShadowToast.reset();
        // A text with a run of blank lines is refused with a toast, and neither attempt reaches
        // the server.
        post(detail, "so\n\n\ngood");
        assertEquals(detail.getString(R.string.res_0x7f080356_comment_spam_notice), ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverComments().comments.length);

        // Four different comments in a row are accepted.
        for (int i = 1; i <= 4; i++) {
            click(write);
            post(detail, "Comment number " + i);
        }
        click(write);
        // Repeating the last text is refused, and the form stays open, so the next post is sent
        // without reopening it.
        post(detail, "Comment number 4");
        assertEquals(detail.getString(R.string.res_0x7f08034e_comment_post_too_fast), dialogMessage());
        // A new text right after is refused with the same message, and the server still holds only
        // four comments.
        post(detail, "Comment number 5");
        assertEquals(detail.getString(R.string.res_0x7f08034e_comment_post_too_fast), dialogMessage());
        assertEquals(4, serverComments().comments.length);
    }
}
