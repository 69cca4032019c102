/*
 * Drives the HD home screen against the local test server. A comment is first posted through the
 * API, then the home banner is clicked through to the promoted app's page. Its title, description
 * and comment list are checked before its download button fetches the APK. Helpers search the view
 * tree for a type and read the texts out of a laid-out list, and tearDown logs the session out so
 * no login carries into the next test.
 */
package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.elvetro.manga.hd.view.AutoScrollGallery;
import cn.elvetro.manga.hd.view.HDActivityMain;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.PageItem;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.StringUtils;

/** The promoted app's page, opened as the HD home opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class ActivityAppTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        UserSessionManager.getInstance().logout(host.app);
    }

    /**
     * Searches depth-first, parent before children, and returns the first match, or null when
     * there is none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v))
            return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The texts of one view of each row a comment list shows. */
    static String shown(ListView lv, int id) {
        // A ListView creates its row views only when laid out, so it is measured and laid out at a
        // fixed 800 by 2000 before its children are read. Rows without the id add nothing, and
        // each text found ends with '|'.
        lv.measure(0, 0);
        lv.layout(0, 0, 800, 2000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = (TextView) lv.getChildAt(i).findViewById(id);
            if (t != null)
                sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    /** A comment that a user writes on the server, through the app's API, under a discussion id. */
    static void commentAs(String name, int discussion, String text) {
        ApiClient api = new ApiClient();
        // The user is registered with the password encoded the way the account screens send it.
        // The returned token then signs in through loginThirdParty, and that login's userKey is
        // the author of the comment.
        String token = api.registerUser(name, StringUtils.encodePassword(name, "secret1")).token;
        api.recordDiscuss(discussion, 0, 0, 0, api.loginThirdParty(1, token, name, "", 0, "", "").userKey, text);
    }

    @Test
    public void homeBannerOpensTheAppPageWhichShowsItsCommentsAndDownloadsIt() {
        AppHost.startServer();
        commentAs("gwen", 1000501, "Relaxing little game");
        Activity main = host.start(new Intent(host.app, HDActivityMain.class).putExtra("page", 0));
        host.settle(300, 10000);
        AutoScrollGallery banner = find(main.getWindow().getDecorView(), AutoScrollGallery.class);
        // The scan starts at the selected item and moves forward with no bound, so the banner must
        // hold a PageItem of index 5 at or after that position.
        int position = banner.getSelectedItemPosition();
        while (!(banner.getItemAtPosition(position) instanceof PageItem)
                || ((PageItem) banner.getItemAtPosition(position)).index != 5)
            position++;
        banner.setSelection(position);
        banner.performItemClick(banner.getSelectedView(), position, 0);
        host.settle(500, 10000);

        ActivityApp app = (ActivityApp) host.front();
        assertEquals("Puzzle Garden", app.titleView.getText().toString());
        assertEquals("Grow flowers by matching tiles.", app.descriptionView.getText().toString());
        // There is one comment row, so the joined text is that comment followed by a single '|'.
        assertEquals("Relaxing little game|", shown(app.commentList.getListView(), R.id.comment_text));

        app.findViewById(R.id.RelativeLayout02).performClick();
        host.settle(1000, 20000);
        File apk = new File(app.apkPath);
        assertTrue(apk.getPath(), apk.length() > 0);
        assertEquals(app.getString(R.string.app_action_install),
                ((TextView) app.findViewById(R.id.RelativeLayout02)).getText().toString());
    }
}
