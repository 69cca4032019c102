/*
 * Checks the reply notice under id 2 and the favourite-update notice under id 1, with accounts and
 * comments created through ApiClient against the local server. The first test lets ServiceMain
 * start its poll; the other two run an UpdateService directly and call doCheck again after
 * changing what the server or the preferences hold. tearDown destroys any service a test built and
 * logs the user out, so no session carries over to the next test.
 */
package cn.elvetro.manga.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import cn.elvetro.manga.hd.AppHost;
import cn.elvetro.manga.hd.ChapterNameFormatter;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.hd.view.HDActivityUserCenter;
import cn.elvetro.manga.hd.view.HDViewUserCommentList;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class ReplyPollTest {
    private AppHost host;
    /**
     * Null in the tests that drive UpdateService themselves, which tearDown allows for.
     */
    private ServiceController<ServiceMain> service;

    @Before
    public void setUp() {
        host = new AppHost();
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        UserSessionManager.getInstance().logout(host.app);
    }

    private static String account(String name) {
        ApiClient api = new ApiClient();
        // The token from registering is passed to loginThirdParty, whose userKey is what
        // recordDiscuss takes as the author.
        String token = api.registerUser(name, StringUtils.encodePassword(name, "secret1")).token;
        return api.loginThirdParty(1, token, name, "", 0, "", "").userKey;
    }

    @Test
    public void aReplyIsNotifiedAndTheNoticeOpensTheUserCenter() {
        ApiClient api = new ApiClient();
        api.recordDiscuss(1001, 0, 0, 0, account("jack"), "The lighthouse keeper is the best");
        // Takes the first comment on manga 1001 as the one just posted, and the reply below is
        // attached to it through disId.
        int disId = api.queryDiscussByMid(1001, 0).comments[0].disId;
        api.recordDiscuss(0, disId, 0, 0, account("kate"), "Agreed!");
        host.logIn("jack");

        // the app's service starts its poll
        service = Robolectric.buildService(ServiceMain.class).create();
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Settles up to 100 times, stopping as soon as a notice appears under id 2.
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(2) == null; i++) host.settle(50, 500);
        Notification notice = shadowOf(nm).getNotification(2);
        assertNotNull("no reply notification", notice);
        // The count on the notice is the number of unread replies, here the single reply from
        // kate.
        assertEquals(1, notice.number);

        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(HDActivityUserCenter.class.getName(), open.getComponent().getClassName());
        Activity center = host.start(open);
        host.settle(300, 10000);
        HDViewUserCommentList mine = (HDViewUserCommentList) center.findViewById(R.id.page_container)
                .findViewById(R.id.user_comments_list);
        ListView rows = mine.getListView();
        // Without this manual measure and layout the ListView makes no rows, and getChildAt(0)
        // would be null.
        rows.measure(0, 0);
        rows.layout(0, 0, 400, 1000);
        assertEquals(center.getString(R.string.discuss_reply_new_count, 1),
                ((TextView) rows.getChildAt(0).findViewById(R.id.hd_tv_comment_action)).getText().toString());
    }

    @Test
    public void theSameUnreadRepliesAreNotifiedOnceAndANewOneAgain() throws Exception {
        ApiClient api = new ApiClient();
        api.recordDiscuss(1001, 0, 0, 0, account("liam"), "Lovely art");
        int disId = api.queryDiscussByMid(1001, 0).comments[0].disId;
        String mona = account("mona");
        api.recordDiscuss(0, disId, 0, 0, mona, "Yes!");
        host.logIn("liam");
        UpdateService poll = new UpdateService();
        poll.start(host.app);
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(2) == null; i++) host.settle(50, 500);
        assertEquals(1, shadowOf(nm).getNotification(2).number);

        // Clearing the notices makes it visible whether the next check posts again.
        nm.cancelAll();
        poll.doCheck();
        // The reply is unchanged, so a second check posts nothing.
        assertEquals(null, shadowOf(nm).getNotification(2));
        Thread.sleep(1100); // the server dates the latest reply in seconds
        api.recordDiscuss(0, disId, 0, 0, mona, "The colours!");
        poll.doCheck();
        // The new reply makes the unread count two, and the notice is posted again.
        assertEquals(2, shadowOf(nm).getNotification(2).number);
        poll.stop();
    }

    @Test
    public void aFavouriteUpdateNamesTheServersNewestChapterAndIsRemindedAfterTheGap() {
        HistoryTable2 shelf = new HistoryTable2();
        shelf.open(host.app); // read at chapter 1; chapter 2 was the newest when last polled
        shelf.insertRecord(1001, "Harbor Lights", 1, "The Lamp", 0, "", 2, "2014-10-01 00:00:00", null, null, 0);
        shelf.close();
        UpdateService poll = new UpdateService();
        poll.start(host.app);
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(1) == null; i++) host.settle(50, 500);
        // The expected text names chapter 3, not the chapter 2 saved on the shelf, so the chapter
        // in the notice must come from the server's reply.
        String updated = host.app.getString(R.string.up_manga1, "Harbor Lights", ChapterNameFormatter.format(host.app, 3));
        assertEquals(updated, shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // still flagged, unread, once the reminder gap has passed
        nm.cancelAll();
        synchronized (poll) { // the poll thread's check has finished saving today as the reminder date
            // Moving the saved reminder date back makes the reminder gap count as passed on the
            // next check.
            AppPreferences.setLastMangaUpdateNotifyData(host.app, "2014-11-01");
        }
        poll.doCheck();
        // The same text again, since the chapter is still unread and the gap has passed.
        assertEquals(updated, shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        poll.stop();
    }
}
