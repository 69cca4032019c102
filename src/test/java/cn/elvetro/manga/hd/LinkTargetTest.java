/*
 * Checks where in-app links lead: a link inside a manga comment and links from the reader's
 * loading message open a comic show, a game gift or a category grid according to their type and
 * parameter. Each test gets a fresh AppHost and an in-process server, and logs out afterwards
 * because the session lives in a singleton. Screens are driven by clicks followed by settle, and
 * the activity in front afterwards is the one checked. Accounts are made and results such as
 * tickets and gift counts read back through ApiClient directly.
 */
package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.elvetro.manga.hd.view.HDActivityLogin;
import cn.elvetro.manga.hd.view.HDActivityMangaCategoryGrid;
import cn.elvetro.manga.hd.view.HDActivityMangaDetail;
import cn.elvetro.manga.hd.view.HDActivityUserCenter;
import cn.elvetro.manga.hd.view.HDViewNetMangaGrid;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.logic.ListItemState;
import cn.elvetro.manga.logic.LoginResponse;
import cn.elvetro.manga.logic.MangaInfo;
import cn.elvetro.manga.logic.TicketList;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.StringUtils;

/** The screens that links of the HD app open by class name: a comic show, a game gift, a category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class LinkTargetTest {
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

    private static LoginResponse register(String name) {
        // The stored password is derived from both the name and "secret1", which is what the login
        // screen is later typed with.
        return new ApiClient().registerUser(name, StringUtils.encodePassword(name, "secret1"));
    }

    /**
     * Depth-first search for the first view with the given id whose text starts with the prefix;
     * any view carrying that id must be a TextView or the cast throws. Returns null when nothing
     * matches.
     */
    private static View find(View v, int id, String text) {
        if (v.getId() == id && ((TextView) v).getText().toString().startsWith(text))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id, text);
            if (found != null)
                return found;
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns whatever is in front once the click settles, which may still be the same screen.
     */
    private Activity click(View v) {
        v.performClick();
        host.settle(300, 10000);
        return host.front();
    }

    /** The reader, opened with a loading message that links to (type, param); a tap on the message. */
    private Activity readerLink(int type, String param) {
        // Manga 1001 is put into reading history before the reader is started for it.
        HistoryTable2 history = new HistoryTable2();
        history.open(host.app);
        history.insertAndTrim(1001, "Harbor Lights", 1, "", "", 0, "", 0);
        history.close();
        Activity reader = host.start(new Intent(host.app, ActivityBukaReader.class).putExtra("mid", 1001)
                .putExtra("recomctrltype", type).putExtra("recomctrlparam", param)
                .putExtra("recomwords", "While you wait: ").putExtra("recomenter", "have a look"));
        // The message inside the loading view carries the link; tapping it follows (type, param).
        return click(reader.findViewById(R.id.ViewLoading).findViewById(R.id.message));
    }

    @Test
    public void comicShowFromACommentLinkOrdersATicketAfterTheLogin() {
        register("gina");
        // A second account logs in through the third-party call only to get a user key for posting
        // the comment, leaving the first account logged out.
        String key = new ApiClient().loginThirdParty(1, register("hal").token, "hal", "", 0, "", "").userKey;
        // The detail screen shows only the text part of the link markup, so the reply reads "See
        // you at the fair", and type 7 leads to the comic show asserted below.
        new ApiClient().recordDiscuss(1001, 0, 0, 0, key, "See you at #{text:\"the fair\",type:7,param:\"711,1\"}#");
        Activity detail = host.start(new Intent(host.app, HDActivityMangaDetail.class)
                .putExtra("mid", 1001).putExtra("mname", "Harbor Lights").putExtra("page", 1));
        host.settle(500, 15000);
        TextView comment = (TextView) find(detail.getWindow().getDecorView(), R.id.umview_reply_content, "See you at the fair");
        Spanned link = (Spanned) comment.getText();
        // Only the first clickable span is followed, by calling its onClick directly instead of a
        // touch.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(comment);
        host.settle(300, 10000);

        ActivityComicShow show = (ActivityComicShow) host.front();
        assertEquals("Harbor Comic Fair", text(show, R.id.comic_show_title));
        assertEquals("Address: Hall 3, Harbor Expo Center", text(show, R.id.comic_show_address));
        assertEquals("Day ticket, price 30", text(show, R.id.comic_show_goods));

        // a user who is not logged in logs in first, and the order follows
        click(show.findViewById(R.id.comic_show_buy));
        // No one is logged in, so buying first asks to log in, and the positive button leads to
        // the login screen.
        Activity login = click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(String.valueOf(login), login instanceof HDActivityLogin);
        AppHost.type(login, R.id.login_username, "gina");
        AppHost.type(login, R.id.login_password, "secret1");
        click(login.findViewById(R.id.login_button_login_enter));
        // If login is still open, one more dialog must be confirmed before it finishes.
        if (!login.isFinishing())
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        ListItemState user = UserSessionManager.getInstance().getSession();
        TicketList tickets = new ApiClient().getUserTicket(user.getType(), user.getTitle());
        assertEquals(1, tickets.tickets.length);
        assertEquals("Harbor Comic Fair", tickets.tickets[0].comicBase.name);

        Dialog ordered = ShadowDialog.getLatestDialog();
        // The order number shown equals the type field of the one ticket the server now holds.
        assertEquals("Your ticket is ordered (order number " + tickets.tickets[0].type + ").",
                ((TextView) ordered.findViewById(R.id.comic_show_dialog_message)).getText().toString());
        Activity account = click(ordered.findViewById(R.id.comic_show_dialog_account));
        assertTrue(String.valueOf(account), account instanceof HDActivityUserCenter);
        // Going to the account also finishes the comic show.
        assertTrue(show.isFinishing());
    }

    @Test
    public void gameGiftFromAReaderLinkGetsTheUsersCode() {
        register("ivy");
        host.logIn("ivy");
        // Type 4 with "501,601" opens gift 601 of app 501, the same gift read back through
        // getGiftInfo below.
        Activity gift = readerLink(4, "501,601");
        assertEquals("Starter pack", text(gift, R.id.game_gift_title));
        assertEquals("Game: Puzzle Garden", text(gift, R.id.game_gift_app));
        assertEquals("Codes left: 100", text(gift, R.id.game_gift_count));

        click(gift.findViewById(R.id.game_gift_get));
        int uid = UserSessionManager.getInstance().getSession().getType();
        // The code joins the gift id and the logged-in user's id, e.g. gift 601 for user 7 gives
        // G601-7; taking it lowers the gift's count from 100 to 99.
        assertEquals("Your code: G601-" + uid, text(gift, R.id.game_gift_code));
        assertEquals(99, new ApiClient().getGiftInfo(601).giftInfo.count);
    }

    @Test
    public void giftOutsideItsPeriodOrWithNoCodesLeftCannotBeTaken() {
        // Each gift id pairs with the label its disabled button must show; all three are opened
        // for app 501 one after another in the same host.
        String[][] cases = {{"602", "This gift has ended"}, {"603", "Not open yet"}, {"604", "No codes left"}};
        for (String[] c : cases) {
            Activity gift = host.start(new Intent(host.app, ActivityGameGift.class).putExtra("appid", 501)
                    .putExtra("giftid", Integer.parseInt(c[0])));
            host.settle(300, 10000);
            Button get = (Button) gift.findViewById(R.id.game_gift_get);
            assertEquals(c[1], get.getText().toString());
            assertFalse(get.isEnabled());
        }
    }

    @Test
    public void categoryLinkFromTheReaderOpensTheCategoryGrid() {
        // Type 3 with "1,mystery" opens the category grid titled "mystery".
        Activity grid = readerLink(3, "1,mystery");
        assertTrue(String.valueOf(grid), grid instanceof HDActivityMangaCategoryGrid);
        assertEquals("mystery", text(grid, R.id.relativelayout_back));
        GridView items = ((HDViewNetMangaGrid) grid.findViewById(R.id.manga)).getGridView();
        assertEquals("Quiet Station", ((MangaInfo) items.getItemAtPosition(0)).name);
    }

    @Test
    public void aGiftLinkWithoutItsGiftIdLeavesTheReaderOpen() {
        // With nothing after the comma there is no gift id, so no gift screen opens and the reader
        // stays in front.
        Activity front = readerLink(4, "501,");
        assertTrue(String.valueOf(front), front instanceof ActivityBukaReader);
    }
}
