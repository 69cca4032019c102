/*
 * Exercises the user center against the stub server: profile editing, avatar upload, a privacy
 * flag, the birthday picker, and the comment and reply lists that lead to a replying user's
 * profile. setUp builds a new AppHost and starts the server before each test, and tearDown logs
 * out the shared session. The helpers register users through ApiClient, log in through AppHost,
 * open the screen and click views with a settle after each, and read results both from the views
 * and from the server through serverInfo, so several checks compare what the screen shows with
 * what the server stored.
 */
package cn.elvetro.manga.hd.view;

import static cn.elvetro.manga.hd.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.elvetro.manga.hd.AppHost;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.UserInfoResponse;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * Assigned in setUp, so each test gets its own host.
     */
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

    /**
     * Starts the user center and settles so its first load is done before the caller looks at
     * views.
     */
    private Activity openCenter() {
        Activity center = host.start(new Intent(host.app, HDActivityUserCenter.class));
        host.settle(300, 10000);
        return center;
    }

    /**
     * Each click is followed by a settle, so dialogs, pages and server replies have arrived before
     * the next step.
     */
    private void click(View v) {
        v.performClick();
        host.settle(300, 10000);
    }

    /**
     * Every profile row holds an EditText with the id input_edit, so the row is found first and
     * the field is searched inside it; a direct lookup of input_edit would return the first such
     * field in the tree.
     */
    private static EditText row(Activity a, int rowId) {
        return (EditText) a.findViewById(rowId).findViewById(R.id.input_edit);
    }

    /**
     * Asks the server for the user whose id is the session's getType value.
     */
    private static UserInfoResponse serverInfo() {
        return new ApiClient().getUserInfo(UserSessionManager.getInstance().getSession().getType());
    }

    /**
     * Registers with the password encoded for this name, then logs in through the host.
     */
    private void logIn(String name) {
        new ApiClient().registerUser(name, StringUtils.encodePassword(name, "secret1"));
        host.logIn(name);
    }

    @Test
    public void editsProfileUploadsAvatarAndSetsPrivacy() throws Exception {
        logIn("carol");
        Activity center = openCenter();
        assertEquals("carol", ((TextView) center.findViewById(R.id.user_name)).getText().toString());

        click(center.findViewById(R.id.refresh_button));
        type(center, row(center, R.id.nickname_row), "Carol C");
        type(center, row(center, R.id.signature_row), "Reads at night");
        type(center, row(center, R.id.address_row), "Harbor Town");
        click(row(center, R.id.gender_row));
        // Item 1 of the gender list; the server later reports gender 2 for it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(row(center, R.id.birthday_row));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May and the server later holds 2001-05-06.
        picker.updateDate(2001, 4, 6);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Clearing earlier toasts makes the toast read below the one from saving.
        ShadowToast.reset();
        click(center.findViewById(R.id.toolbar_right_button));
        String toast = ShadowToast.getTextOfLatestToast();
        // The save counts as done when a toast appears and is not uploadInfoFailMsg; null means no
        // toast came at all.
        assertTrue(toast != null && !toast.equals(center.getString(R.string.uploadInfoFailMsg)));

        UserInfoResponse info = serverInfo();
        assertEquals("Carol C", info.name);
        assertEquals(2, info.gender);
        assertEquals("2001-05-06", info.birthday);
        assertEquals("Reads at night", info.intro);
        assertEquals("Harbor Town", info.area);
        // The header name follows the saved nickname.
        assertEquals("Carol C", ((TextView) center.findViewById(R.id.user_name)).getText().toString());
        // With everything saved, the save button is disabled.
        assertFalse(center.findViewById(R.id.toolbar_right_button).isEnabled());

        // the avatar: the picker writes the cropped picture into the temp file
        click(center.findViewById(R.id.head_img));
        // The head image click starts an activity for a result, and its intent is kept to answer
        // it later.
        Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
        // Writes a 20 by 20 JPEG at quality 90 to the temp path the screen reads.
        try (FileOutputStream out = new FileOutputStream(EditUserInfoFragment.headTempPath)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent carries no data, so the upload can only use the file written above.
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent());
        host.settle(500, 10000);
        String head = UserSessionManager.getInstance().getSession().getUrl();
        assertTrue(head, head.contains("/head/"));
        // The session's avatar URL and the server's head field must be the same string.
        assertEquals(head, serverInfo().head);

        // Leaves the edit page before opening the comments page that holds the privacy checkbox.
        center.onBackPressed();
        host.settle(300, 10000);
        click(center.findViewById(R.id.user_comments_link));
        CheckBox favourites = (CheckBox) center.findViewById(R.id.check_box_flag1);
        assertTrue(favourites.isChecked());
        click(center.findViewById(R.id.privacy_flag1_row));
        assertFalse(favourites.isChecked());
        // Unchecking the first flag leaves mask 1 on the server and position 1 in the session.
        assertEquals(1, serverInfo().mask);
        assertEquals(1, UserSessionManager.getInstance().getSession().getPosition());
    }

    @Test
    public void birthdayPickerOpensOnTheStoredBirthday() {
        logIn("dora");
        // Stores only a birthday through the API, with null and -1 in the other arguments, before
        // the screen opens.
        new ApiClient().updateUserInfo(UserSessionManager.getInstance().getSession().getTitle(),
                null, null, "2000-01-02", -1, null); // a Sunday
        Activity center = openCenter();
        click(center.findViewById(R.id.refresh_button));
        click(row(center, R.id.birthday_row));
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // Months count from 0, so the stored 2000-01-02 shows as year 2000, month 0, day 2.
        assertEquals("2000-0-2", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
    }

    /** A user made on the server through the app's API; returns the user key. */
    private static String account(String name) {
        // Registers the user, then passes the registration token to loginThirdParty with 1 as its
        // first argument; the userKey it returns is what recordDiscuss and getUserFavorList2 take
        // as the acting user.
        ApiClient api = new ApiClient();
        String token = api.registerUser(name, StringUtils.encodePassword(name, "secret1")).token;
        return api.loginThirdParty(1, token, name, "", 0, "", "").userKey;
    }

    /**
     * A ListView makes no child rows until it is measured and laid out, so it is laid out 400 by
     * 2000 first; each row's text with that id is joined with a trailing '|', rows without the
     * view are skipped, and one row gives, for example, "Me, every single day|".
     */
    private static String rowTexts(HDViewNetListBase list, int textId) {
        ListView lv = list.getListView();
        lv.measure(0, 0);
        lv.layout(0, 0, 400, 2000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = (TextView) lv.getChildAt(i).findViewById(textId);
            if (t != null) sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void myCommentsRepliesAndTheReplyingUsersProfile() throws Exception {
        String gina = account("gina");
        ApiClient api = new ApiClient();
        api.recordDiscuss(1001, 0, 0, 0, gina, "Who else waits for chapter three?");
        // The comment's disId is read back from the first comment the server lists for manga 1001.
        int disId = api.queryDiscussByMid(1001, 0).comments[0].disId;
        String hugo = account("hugo");
        // The reply passes manga 0 and the parent disId.
        api.recordDiscuss(0, disId, 0, 0, hugo, "Me, every single day"); // as a thread's Reply button posts it
        JSONArray fav = new JSONArray().put(new JSONObject().put("mid", 1002).put("cid", 0).put("pic", 0).put("oper", 1));
        // An entry with oper 1 gives hugo manga 1002 as a favourite, which his favourites grid
        // shows below.
        api.getUserFavorList2(hugo, fav, false);

        logIn("gina");
        Activity center = openCenter();
        // Opens gina's own comment list, which is then looked up inside page_container.
        click(center.findViewById(R.id.user_comments_list));
        HDViewUserCommentList mine = (HDViewUserCommentList) center.findViewById(R.id.page_container).findViewById(R.id.user_comments_list);
        assertEquals("Who else waits for chapter three?|", rowTexts(mine, R.id.hd_tv_comment_content));
        // Her comment's action line shows the new-reply count formatted with 1.
        assertEquals(center.getString(R.string.discuss_reply_new_count, 1) + "|", rowTexts(mine, R.id.hd_tv_comment_action));

        // The child with view id 1 in the tab strip is the tab with the replies.
        click(center.findViewById(R.id.user_comment_tabs).findViewById(1));
        HDViewCommentRepliesList replies = (HDViewCommentRepliesList) center.findViewById(R.id.user_replies_list);
        assertEquals("Me, every single day|", rowTexts(replies, R.id.reply_text));
        // Each reply row shows both the reply and the comment it answers.
        assertEquals("Who else waits for chapter three?|", rowTexts(replies, R.id.reply_quote));

        // the reply's author: profile, then favourites and comments
        click(replies.getListView().getChildAt(0).findViewById(R.id.reply_more));
        assertEquals("hugo", ((TextView) center.findViewById(R.id.profileNameText)).getText().toString());
        click(center.findViewById(R.id.leftButton));
        Activity favourites = host.front();
        assertTrue(String.valueOf(favourites), favourites instanceof HDActivityUserFavoriteGrid);
        // The favourites screen titles its back button with the user's name.
        assertEquals("hugo", ((TextView) favourites.findViewById(R.id.hdBackButton)).getText().toString());
        String shownName = ((TextView) favourites.findViewById(R.id.name)).getText().toString();
        // The grid's name must start with the name the API gives for manga 1002.
        assertTrue(shownName, shownName.startsWith(api.getSimpleInfo(new int[] {1002}).items[0].name));
        // Closing the grid and settling brings the user center back to the front.
        favourites.finish();
        host.settle(300, 10000);
        click(center.findViewById(R.id.rightButton));
        HDViewUserCommentList his = (HDViewUserCommentList) center.findViewById(R.id.usercommentlist);
        // The right button shows his comments, which include his reply.
        assertEquals("Me, every single day|", rowTexts(his, R.id.hd_tv_comment_content));
    }
}
