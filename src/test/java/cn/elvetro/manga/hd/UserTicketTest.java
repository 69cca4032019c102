/*
 * Registers and logs in a user, places a shop order through ApiClient, then opens
 * ActivityUserTicket and checks the ticket gallery, one ticket's details dialog and saving that
 * ticket's picture. Native graphics mode lets the drawn code image and the saved file decode to
 * real bitmaps. tearDown logs the user out, so the session UserSessionManager holds does not reach
 * another test.
 */
package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.ListItemState;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.StringUtils;

/** The phone ticket screen: the user's tickets from the server, each as its code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserTicketTest {
    /**
     * Set at the start of the test and used by tearDown to log out.
     */
    private AppHost host;

    @After
    public void tearDown() {
        UserSessionManager.getInstance().logout(host.app);
    }

    @Test
    public void ticketScreenShowsTheUsersTicketsFromTheServer() throws Exception {
        host = new AppHost();
        AppHost.startServer();
        // The account is created on the server first, so host.logIn can sign in as it.
        new ApiClient().registerUser("tess", StringUtils.encodePassword("tess", "secret1"));
        host.logIn("tess");
        // The logged-in session supplies the type and title that the order call sends.
        ListItemState user = UserSessionManager.getInstance().getSession();
        new ApiClient().placeShopOrder(user.getType(), 711, user.getTitle(), 2, 30, 60, "");

        Activity screen = host.start(new Intent(host.app, ActivityUserTicket.class));
        host.settle(500, 10000);
        ViewTicketGallery gallery = (ViewTicketGallery) screen.findViewById(R.id.coverflow);
        // The order shows up as two ticket pages, and the hint under the gallery is visible.
        assertEquals(2, gallery.getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tx_ticket_hint).getVisibility());
        // Each ticket view is tagged with its index; "qrcode_0" is the first ticket.
        ViewQRCode ticket = (ViewQRCode) gallery.findViewWithTag("qrcode_0");
        assertEquals("Harbor Comic Fair", ((TextView) ticket.findViewById(R.id.content)).getText().toString());
        assertNotNull(((ImageView) ticket.findViewById(R.id.scan_code_img)).getDrawable()); // the code's picture

        ticket.findViewById(R.id.share_btn).performClick(); // "Details"
        Dialog details = ShadowDialog.getLatestDialog();
        // The code line carries a prefix followed by a code starting with "T".
        assertTrue(((TextView) details.findViewById(R.id.ticket_info_code)).getText().toString().startsWith("Ticket code: T"));
        assertEquals("Address: Hall 3, Harbor Expo Center",
                ((TextView) details.findViewById(R.id.ticket_info_address)).getText().toString());

        // The details dialog is closed so that the next latest dialog is the share one.
        details.dismiss();

        // the ticket's picture saved on the device
        ticket.findViewById(R.id.remind_btn).performClick(); // "Share"
        ShadowDialog.getLatestDialog().findViewById(R.id.ticket_share_save).performClick();
        // The toast carries the saved file's path right after the "Saved to " prefix.
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith("Saved to "));
        File picture = new File(saved.substring("Saved to ".length()));
        // Decoding the file and checking for a width above zero proves an image was written there,
        // not just a path reported.
        assertTrue(BitmapFactory.decodeFile(picture.getPath()).getWidth() > 0);
    }
}
