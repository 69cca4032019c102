/*
 * Checks the phone login screen against the server from AppHost.startServer. A wrong password must
 * show the error text and leave no session. The right password must finish the screen with result
 * 202 and a session for the user. tearDown logs out, so the UserSessionManager singleton starts
 * the next test with no session.
 */
package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.StringUtils;

/** The phone login screen, as the app page's login prompt opens it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        UserSessionManager.getInstance().logout(host.app);
    }

    /**
     * Fills in the user "lena" and the given password, taps login and waits for the answer: 300 ms
     * of quiet, for up to 10 s.
     */
    private void logIn(Activity login, String password) {
        AppHost.type(login, R.id.edit_user_name, "lena");
        AppHost.type(login, R.id.edit_password, password);
        login.findViewById(R.id.button_login).performClick();
        host.settle(300, 10000);
    }

    @Test
    public void aWrongPasswordIsMarkedAndTheRightOneLogsIn() {
        AppHost.startServer();
        // The account is stored with the password encoded together with the name, so only
        // "secret1" matches and "secret2" must be refused.
        new ApiClient().registerUser("lena", StringUtils.encodePassword("lena", "secret1"));
        Activity login = host.start(new Intent(host.app, ActivityLogin.class));
        logIn(login, "secret2");
        assertEquals(login.getString(R.string.login_error_wrong_password),
                ((TextView) login.findViewById(R.id.text_error)).getText().toString());
        assertFalse(UserSessionManager.getInstance().isLoggedIn());

        logIn(login, "secret1");
        if (!login.isFinishing()) {
            // a returning user is asked about syncing this device's history
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.settle(300, 10000);
        }
        assertTrue(login.isFinishing());
        assertEquals(202, shadowOf(login).getResultCode());
        // The session's description holds the user name.
        assertEquals("lena", UserSessionManager.getInstance().getSession().getDesc());
    }
}
