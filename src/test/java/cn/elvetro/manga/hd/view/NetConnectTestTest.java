/*
 * Runs the network test screen and folds its rows into one line, so each test states every check's
 * outcome at once. Against the started server every row must pass. When the app points at a closed
 * port, the test is reached from the home page's network box, and only the local checks pass.
 * results() polls until six rows exist and none is still running, or until 30 seconds pass.
 */
package cn.elvetro.manga.hd.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.elvetro.manga.hd.AppHost;
import cn.elvetro.manga.hd.R;

/** The network test screen: each check's row tells running, passed and failed apart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class NetConnectTestTest {
    @Test
    public void everyCheckPassesAgainstTheServer() {
        AppHost host = new AppHost();
        AppHost.startServer();
        Activity test = host.start(new Intent(host.app, HDActivityNetConnectTest.class));
        assertEquals("Network connection+ Storage+ Internet+ Main server+ Chapter index server+ Picture server+",
                results(host, test));
    }

    @Test
    public void afterAFailedLoadTheServerChecksFail() throws IOException {
        AppHost host = new AppHost();
        int closed;
        // Binding port 0 lets the system pick a free port. Once the socket is closed nothing
        // listens there, so connections to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        AppHost.useServer("127.0.0.1:" + closed);
        Activity main = host.start(new Intent(host.app, HDActivityMain.class));
        host.settle(500, 10000);
        View box = main.findViewById(R.id.netconnect_btn); // the home page's "Test network"
        // The box two levels above the button must be visible, since that is how the home page
        // offers the network test after its load failed.
        assertEquals(View.VISIBLE, ((View) box.getParent().getParent()).getVisibility());
        box.performClick();
        host.settle(300, 5000);
        Activity test = host.front();
        assertEquals("Network connection+ Storage+ Internet- Main server- Chapter index server- Picture server-",
                results(host, test));
    }

    /** Each row's title with + passed, - failed, ~ running; after the test has finished. */
    private static String results(AppHost host, Activity test) {
        ListAdapter rows = ((ListView) test.findViewById(R.id.listView)).getAdapter();
        long deadline = System.currentTimeMillis() + 30000;
        String shown;
        do {
            host.settle(100, 1000);
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < rows.getCount(); i++) {
                // Passing no recycled view makes the adapter build each row afresh, so its icon
                // reflects the latest state of the check.
                View row = rows.getView(i, null, null);
                ImageView icon = (ImageView) row.findViewById(R.id.net_test_icon);
                // getCreatedFromResId tells which drawable the icon came from. Any drawable other
                // than the three known ones is written as "?", so it fails the comparison.
                int res = shadowOf(icon.getDrawable()).getCreatedFromResId();
                b.append(i > 0 ? " " : "").append(((TextView) row.findViewById(R.id.net_test_title)).getText())
                        .append(res == R.drawable.net_conn_test_icon_success ? "+"
                                : res == R.drawable.net_conn_test_icon_error ? "-"
                                : res == R.drawable.net_conn_test_icon_refresh ? "~" : "?");
            }
            shown = b.toString();
        } while ((rows.getCount() < 6 || shown.contains("~")) && System.currentTimeMillis() < deadline);
        return shown;
    }
}
